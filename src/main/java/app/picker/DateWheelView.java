/*
 * Wheel view fixed to a DayDataSource: initView creates and sets the source, and initAttrs copies
 * its column visibility onto the view.
 */
package app.picker;

import android.content.Context;
import android.util.AttributeSet;
import wheeldata.WheelDataSource;
import wheelview.BaseWheelView;

public class DateWheelView extends BaseWheelView {

    private WheelDataSource dataSource;

    public DateWheelView(Context context) {
        super(context);

    }



    @Override
    protected void initAttrs(Context context, AttributeSet attributeSet) {
        super.initAttrs(context, attributeSet);
        // Requires initView to have run already, since dataSource is assigned only there.
        setFirstVisible(dataSource.isFirstVisible());
        setThirdVisible(dataSource.isThirdVisible());
    }



    @Override
    protected void initView(Context context) {
        super.initView(context);

        dataSource = new DayDataSource();

        setData(dataSource);

    }
}
