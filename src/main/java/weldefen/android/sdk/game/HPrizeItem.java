/*
 * One item of a prize package: its name and the count given per package.
 */
package weldefen.android.sdk.game;

/**
 * 物品：名称和单件数量
 */
public class HPrizeItem {
    private String name;
    private int num;

    public HPrizeItem(String name, int num) {
        this.name = name;
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }
}
