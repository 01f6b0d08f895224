/*
 * Describes one action entry as a title with an optional detail, hint, size and tag. The
 * overloaded constructors fill whichever of these the caller has, and because the fields are
 * public, callers may also write them directly.
 */
package app.ui.descriptor;

public class ActionItem {

   public String title;
   public String detail;
   public String hint;
   /**
    * Width and height stay at -1 unless a constructor or setHeight supplies a value; width has no
    * setter, so after construction it changes only through the public field.
    */
   public int width = -1;
   public int height = -1;
   public Object tag;
   /**
    * Every constructor leaves this true and no setter exists, so isEnabled returns false only if
    * the public field is written directly.
    */
   public boolean enabled = true;

   public ActionItem() {
   }

   public ActionItem(String title) {
      this.title = title;
   }

   public ActionItem(String title, int width) {
      this.title = title;
      this.width = width;
      this.enabled = true;
   }

   public ActionItem(String title, int width, int height) {
      this.title = title;
      this.width = width;
      this.height = height;
      this.enabled = true;
   }

   public ActionItem(String title, String detail) {
      this.title = title;
      this.detail = detail;
      this.enabled = true;
   }

   public ActionItem(String title, String detail, int width) {
      this.title = title;
      this.detail = detail;
      this.width = width;
      this.enabled = true;
   }

   public ActionItem(String title, String detail, int width, String hint) {
      this.title = title;
      this.detail = detail;
      this.width = width;
      this.hint = hint;
      this.enabled = true;
   }

   /**
    * Sets the same fields as the four-argument form with a String detail and a hint, minus detail,
    * which stays null.
    */
   public ActionItem(String title, int width, String hint) {
      this.title = title;
      this.hint = hint;
      this.width = width;
      this.enabled = true;
   }

   public ActionItem(String title, String detail, int width, Object tag) {
      this.title = title;
      this.detail = detail;
      this.width = width;
      this.tag = tag;
      this.enabled = true;
   }

   public String getTitle() {
      return this.title;
   }

   public void setDetail(String detail) {
      this.detail = detail;
   }

   public String getHint() {
      return this.hint;
   }

   public int getWidth() {
      return this.width;
   }

   public int getHeight() {
      return this.height;
   }

   public String getDetail() {
      return this.detail;
   }

   public Object getTag() {
      return this.tag;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   public void setHint(String hint) {
      this.hint = hint;
   }

   public boolean isEnabled() {
      return this.enabled;
   }
}
