// Stand-in for the LuckyWheel library's LuckyItem: one sector of the wheel (the app leaves it blank).
package rubikstudio.library.model;

public class LuckyItem {

    public String topText;
    public int icon;
    public int color;
}
