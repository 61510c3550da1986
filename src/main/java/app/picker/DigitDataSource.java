/*
 * Supplies a two-column numeric wheel: digits 1 to 9, then 0 to 11 whatever the first choice, with
 * the third column hidden and empty. Find methods return the position of the item's string form,
 * or -1 when it is null or absent.
 */
package app.picker;

import wheeldata.WheelDataSource;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DigitDataSource implements WheelDataSource {

    private static final String[] DIGITS = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};

    @Override
    public List<String> getFirstData() {
        List<String> digits = new ArrayList<>();

        Collections.addAll(digits, DIGITS);

        return digits;
    }

    @Override
    public int findFirstIndex(Object firstItem) {
        //看列表中是否有某个选项，存在即返回当前选项的索引
        if (firstItem == null) {
            return -1;
        }
        // Scans the array directly, so "1" maps to index 0 and "0" to -1.
        for (int i = 0, count = DIGITS.length; i < count; i++) {
            if (DIGITS[i].equals(firstItem.toString())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public List<String> getSecondData(int index) {
        List<String> items = new ArrayList<>();
        // The index argument is unused, so every first choice gets the same twelve entries.
        for (int i = 0; i < 12; i++) {
            items.add(i + "");
        }
        return items;
    }

    @Override
    public int findSecondIndex(int firstIndex, Object secondObject) {
        //看列表中是否有某个选项，存在即返回当前选项的索引
        if (secondObject == null) {
            return -1;
        }

        List<String> seconds = getSecondData(firstIndex);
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

    @Override
    public List<?> getThirdData(int firstIndex, int secondIndex) {
        return new ArrayList<>();
    }

    @Override
    public boolean isFirstVisible() {
        return true;
    }

    @Override
    public int findThirdIndex(int firstIndex, int secondIndex, Object thirdObject) {
        // Returns 0 for any input, null included, as there is no third list to search.
        return 0;
    }
}
