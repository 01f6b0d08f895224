package app.permission;

public class PermissionItem {

    public PermissionItem(){}

    /**
     * isMust is stored as required; suffix, altName and extraName are left null and must be set
     * directly.
     */
    public PermissionItem(String permission, String label, boolean isMust) {
        this.permission = permission;
        this.label = label;
        this.required = isMust;
    }

    /** 权限 */
    public String permission;
    /** 权限中文 */
    public String label;
    /** 是否必需 */
    public boolean required;
    /** 标签后缀 */
    public String suffix;
    /** 权限 */
    public String altName;
    /** 权限 */
    public String extraName;
}
