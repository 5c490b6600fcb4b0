/*
 * Holds a language's display name and code as a plain mutable pair, set by the constructor and
 * read or replaced through getters and setters.
 */
package special.app.volumebooster.constant;

public class MyLanguage {
    String strName;
    String strCode;

    public MyLanguage(String name, String code) {
        this.strName = name;
        this.strCode = code;
    }

    public String getStrCode() {
        return strCode;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrCode(String strCode) {
        this.strCode = strCode;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }
}
