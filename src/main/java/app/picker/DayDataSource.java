/*
 * Supplies a three-column numeric wheel: 1 to 47, then 0 to 13, then 0 to 9, except that 47 limits
 * the second column to 0–2 and the third to 0–1. Each find method rebuilds the matching list and
 * returns the position of the item's string form, or -1 when the item is null or absent.
 */
package app.picker;

import wheeldata.WheelDataSource;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DayDataSource implements WheelDataSource {

    // 数字（0 - 9）
    private static final String[] DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};




    @Override
    public List<String> getFirstData() {
        List<String> ranges = new ArrayList<>();

        // Index i - 1 holds value i, so 47 sits at index 46, the index the later columns test for.
        for (int i = 1; i <= 47; i ++) {
            ranges.add("" + i );
        }
        return ranges;
    }

    @Override
    public int findFirstIndex(Object firstItem) {
        //看列表中是否有某个选项，存在即返回当前选项的索引
        if (firstItem == null) {
            return -1;
        }
        List<String> items = this.getFirstData();
        // Matching uses toString, so Integer 5 and "5" both give index 4.
        if (items.contains(firstItem.toString())) {
            return items.indexOf(firstItem.toString());
        }
        return -1;
    }

    //第2级列表
    @Override
    public List<String> getSecondData(int index) {
        List<String> items = new ArrayList<>();

        //最后一项（47）只有0 - 2
        if(index == 46) {

            for (int i = 0; i < 3; i ++) {
                items.add(i + "");
            }
        } else {
            // The bound 13 + 1 yields fourteen entries, 0 through 13.
            for (int i = 0; i < 13 + 1; i ++) {
                items.add(i + "");
            }

        }
        return items;
    }

    @Override
    public int findSecondIndex(int firstIndex, Object secondObject) {
        //看列表中是否有某个选项，存在即返回当前选项的索引
        if (secondObject == null) {
            return -1;
        }

        // The list depends on firstIndex: "5" gives 5 for most first indexes but -1 for 46, where
        // only 0–2 exist.
        List<String> seconds = this.getSecondData(firstIndex);
        for (int i = 0, count = seconds.size(); i < count; i++) {
            if (seconds.get(i).equals(secondObject.toString())) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public boolean isThirdVisible() {
        return true;
    }

    //第3级列表，实际上有几列应由{@link #isFirstVisible()}和{@link #isThirdVisible()}决定
    @Override
    public List<String> getThirdData(int firstIndex, int secondIndex) {
        List<String> items = new ArrayList<>();
        // secondIndex is not consulted; only the first column narrows the choices.
        if (firstIndex == 46) {
            //0 - 1
            for (int i = 0; i < 2; i ++) {
                items.add(i + "");
            }
        } else {
            Collections.addAll(items, DIGITS);
        }
        return items;

    }

    //是否显示第1级列表
    @Override
    public boolean isFirstVisible() {
        return true;
    }

    @Override
    public int findThirdIndex(int firstIndex, int secondIndex, Object thirdObject) {
        //看列表中是否有某个选项，存在即返回当前选项的索引
        if (thirdObject == null) {
            return -1;
        }

        // Likewise "5" gives 5 normally and -1 when firstIndex is 46.
        List<String> items = this.getThirdData(firstIndex, secondIndex);
        for (int i = 0, count = items.size(); i < count; i++) {
            if (items.get(i).equals(thirdObject.toString())) {
                return i;
            }
        }

        return -1;
    }
}
