/*
 * Wheel view fixed to a DigitDataSource: initView creates and sets the source, then initAttrs
 * applies its visibility, showing the first column and hiding the third.
 */
package app.picker;

import android.content.Context;
import android.util.AttributeSet;
import wheeldata.WheelDataSource;
import wheelview.BaseWheelView;

//数字滚轮
public class DigitWheelView extends BaseWheelView {

    private WheelDataSource dataSource;

    public DigitWheelView(Context context) {
        super(context);
    }



    @Override
    protected void initAttrs(Context context, AttributeSet attributeSet) {
        super.initAttrs(context, attributeSet);

        // Requires initView to have run already; dataSource is set only there.
        setFirstVisible(dataSource.isFirstVisible());
        setThirdVisible(dataSource.isThirdVisible());
    }



    @Override
    protected void initView(Context context) {
        super.initView(context);

        dataSource = new DigitDataSource();

        setData(dataSource);

    }
}
