/*
 * Supplies a two-column numeric wheel: whole numbers 0 to 300, then a digit 0 to 9, except that
 * 300 allows only 0; the third column is hidden and empty. Find methods return the position of the
 * item's string form, or -1 when it is null or absent.
 */
package app.picker;

import wheeldata.WheelDataSource;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Range300DataSource implements WheelDataSource {

    private static final String[] DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    @Override
    public List<String> getFirstData() {
        List<String> ranges = new ArrayList<>();

       // i < 301 includes 300, giving 301 entries whose index equals their value.
       for (int i = 0; i < 301; i ++) {
           ranges.add("" + i);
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
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(firstItem.toString())) {
                return i;
            }
        }

        return -1;
    }

    //第2级列表
    @Override
    public List<String> getSecondData(int index) {
        List<String> items = new ArrayList<>();
        // Rebuilds the first list to read the value at index, so an index outside 0–300 throws
        // IndexOutOfBoundsException.
        if(this.getFirstData().get(index).equals("300")) {

            items.add("0");
        } else {

            Collections.addAll(items, DIGITS);

        }
        return items;
    }

    @Override
    public int findSecondIndex(int firstIndex, Object secondObject) {
        //看列表中是否有某个选项，存在即返回当前选项的索引
        if (secondObject == null) {
            return -1;
        }

        // For firstIndex 300 only "0" is found, at 0; "5" then gives -1.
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
        return false;
    }

    //第3级列表，实际上有几列应由{@link #isFirstVisible()}和{@link #isThirdVisible()}决定
    @Override
    public List<?> getThirdData(int firstIndex, int secondIndex) {
        return new ArrayList<>();
    }

    //是否显示第1级列表
    @Override
    public boolean isFirstVisible() {
        return true;
    }

    @Override
    public int findThirdIndex(int firstIndex, int secondIndex, Object thirdObject) {
        // Returns 0 for any input, as the third list is always empty.
        return 0;

    }

}
