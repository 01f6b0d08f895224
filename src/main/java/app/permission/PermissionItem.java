package app.permission;

public class PermissionItem {

    public PermissionItem(){}

    /**
     * suffix, altName and extraName are left null and must be set directly.
     */
    public PermissionItem(String permission, String label, boolean required) {
        this.permission = permission;
        this.label = label;
        this.required = required;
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
