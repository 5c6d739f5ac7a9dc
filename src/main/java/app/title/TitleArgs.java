/*
 * Pair of a title id and an optional string parameter, set only through the constructors; the
 * one-argument form leaves param null.
 */
package app.title;

public class TitleArgs {

    private int titleId;
    private String param;


    public TitleArgs(int titleId) {
        this.titleId = titleId;
    }

    public String getParam() {
        return param;
    }

    public int getTitleId() {
        return titleId;
    }

    public TitleArgs(int titleId, String param) {
        this.titleId = titleId;
        this.param = param;
    }
}
