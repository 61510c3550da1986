/*
 * Wheel picker fed by a caller-supplied data source: bindData copies the source's first- and
 * third-column visibility onto the view, then passes the view the data.
 */
package app.picker;

import android.content.Context;
import wheeldata.WheelDataSource;
import wheelview.BaseWheelView;

public class DataWheelPicker extends BaseWheelView {

    private WheelDataSource dataSource;


    public DataWheelPicker(Context context) {
        super(context);
    }



    public void bindData(WheelDataSource wheelDataSource) {
        this.dataSource = wheelDataSource;
        setFirstVisible(dataSource.isFirstVisible());
        setThirdVisible(dataSource.isThirdVisible());
        setData(wheelDataSource);
    }


}
