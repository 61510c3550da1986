/*
 * Carries scan screen settings as a Serializable value object that outside code reads through
 * getters. Values are gathered in the nested Builder, which starts from its own defaults; build()
 * hands the builder to the private constructor, which copies each setting across through the
 * Builder's package-private static accessors. getZoomRatio is the one getter that does more than
 * return a field: it clamps the ratio into 0.5–0.9.
 */
package app.scan;

import app.resources2.Attrs;
import java.io.Serializable;

//扫码配置项
public class ScanConfig implements Serializable {

    /**
     * Copied from the Builder, whose default is true; the Builder constructor overwrites every
     * field, so the initializers in this class matter only for the no-argument constructor.
     */
    private boolean vibrateEnabled;

    //扫描后是否提示音
    private boolean beepEnabled;

    //是否开启缩放
    private boolean zoomEnabled;

    //标题
    private String title;

    //扫描框样式（线扫，网格）
    private ScanStyle style;

    //提示信息
    private String scanHint;


    //取景框高度
    private int frameHeight;

    //取景框宽度
    private int frameWidth;


    //网格大小
    private int gridSize;

    //提示语
    private String caption;

    private int cellWidth;


    private int cellHeight;

    //扫描线是否可见
    private boolean lineVisible = true;

    //副标题
    private String subtitle;

    //蒙层透明度
    private int maskAlpha;

    //闪光灯开启
    private boolean torchEnabled = true;

    //自动扫描
    private boolean autoScan = true;

    private int dotColor;

    private int scanSpeed;

    private int lineDuration;

    //占位文字
    private String placeholder;

    private String resultLabel;

    /**
     * Kept as a string, while dotColor is an int.
     */
    private String maskColor = "#00000000";

    //刚进入页面时，不开启扫描
    private boolean pauseOnStart = false;


    //取景框比例（float，0.5 - 0.9）
    private float zoomRatio = 0.7f;
    /**
     * Returns the width copied from the Builder, which starts at Attrs.defaultFrameWidth rather
     * than this field's 0.
     */
    public int getFrameWidth() {
        return frameWidth;
    }


    public int getFrameHeight() {
        return frameHeight;
    }

    public String getCaption() {
        return caption;
    }

    public int getGridSize() {
        return gridSize;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public ScanStyle getStyle() {
        return style;
    }

    public String getResultLabel() {
        return resultLabel;
    }

    public int getScanSpeed() {
        return scanSpeed;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public int getLineDuration() {
        return lineDuration;
    }

    public int getDotColor() {
        return dotColor;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Clamps the ratio into 0.5–0.9 and stores the result back in the field, so 1.2 becomes 0.9
     * and 0.3 becomes 0.5 for this and every later call, while 0.7 passes unchanged.
     */
    public float getZoomRatio() {

        // The literal 0.9 is a double; 0.9f widens to slightly below it, so an already clamped
        // value is not clamped again.
        if(zoomRatio > 0.9) {
            zoomRatio = 0.9f;
        }

        if(zoomRatio < 0.5) {
            zoomRatio = 0.5f;
        }

        return zoomRatio;
    }

    public String getScanHint() {
        return scanHint;
    }



    public String getSubtitle() {
        return subtitle;
    }

    public int getMaskAlpha() {
        return maskAlpha;
    }

    public String getMaskColor() {

        return maskColor;
    }

    public boolean isTorchEnabled() {
        return torchEnabled;
    }

    public boolean isBeepEnabled() {
        return beepEnabled;
    }



    public boolean isLineVisible() {
        return lineVisible;
    }

    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public boolean isPauseOnStart() {
        return pauseOnStart;
    }

    /**
     * Private, so code outside this class obtains instances through Builder.build().
     */
    private ScanConfig() {
    }

    public boolean isAutoScan() {
        return autoScan;
    }

    /**
     * Copies each of the 25 settings one by one; a setting added to both classes must also be
     * copied here, or built configs keep this class's initializer value.
     */
    private ScanConfig(Builder builder) {

        // Each assignment reads only the builder, so their order does not matter.
        this.vibrateEnabled = Builder.isVibrateEnabled(builder);
        this.beepEnabled = Builder.isBeepEnabled(builder);
        this.zoomEnabled = Builder.isZoomEnabled(builder);
        this.title = Builder.getTitle(builder);
        this.style = Builder.getStyle(builder);
        this.scanHint = Builder.getScanHint(builder);
        this.frameHeight = Builder.getFrameHeight(builder);
        this.frameWidth = Builder.getFrameWidth(builder);
        this.gridSize = Builder.getGridSize(builder);
        this.caption = Builder.getCaption(builder);
        this.cellWidth = Builder.getCellWidth(builder);
        this.cellHeight = Builder.getCellHeight(builder);
        this.lineVisible = Builder.isLineVisible(builder);
        this.subtitle = Builder.getSubtitle(builder);
        this.maskAlpha = Builder.getMaskAlpha(builder);
        this.torchEnabled = Builder.isTorchEnabled(builder);
        this.autoScan = Builder.isAutoScan(builder);
        this.dotColor = Builder.getDotColor(builder);
        this.scanSpeed = Builder.getScanSpeed(builder);
        this.lineDuration = Builder.getLineDuration(builder);
        this.placeholder = Builder.getPlaceholder(builder);
        this.resultLabel = Builder.getResultLabel(builder);
        this.maskColor = Builder.getMaskColor(builder);
        this.pauseOnStart = Builder.isPauseOnStart(builder);
        // Copied unclamped; the range is enforced only when getZoomRatio is read.
        this.zoomRatio = Builder.getZoomRatio(builder);


    }

    /**
     * Two styles; the Builder starts with Line.
     */
    public static enum ScanStyle {
        //线扫
        Line,

        //网格
        Grid
    }

    /**
     * Mutable collector of settings with its own defaults; build() may be called repeatedly, each
     * call yielding a separate ScanConfig from the builder's state at that moment.
     */
    public static class Builder {


        private boolean vibrateEnabled = true;

        private boolean beepEnabled = true;

        private boolean zoomEnabled = true;

        private String title;

        private ScanStyle style = ScanStyle.Line;

        /**
         * Frame sizes start from Attrs constants, whereas the matching outer fields have no
         * initializer and start at 0.
         */
        private  int frameHeight = Attrs.defaultFrameHeight;

        private String scanHint = "扫二维码/条形码";

        private int frameWidth = Attrs.defaultFrameWidth;


        /**
         * gridSize, cellWidth, cellHeight and maskAlpha have no initializer, so they stay 0 unless
         * set, and title, caption, subtitle, placeholder and resultLabel stay null.
         */
        private int gridSize;

        private String caption;

        private int cellWidth;

        private int cellHeight;

        private boolean lineVisible = true;

        private String subtitle;

        private int maskAlpha;

        private boolean torchEnabled = true;

        private boolean autoScan = true;

        private int dotColor = 0;

        private int scanSpeed = 0;

        private int lineDuration = 0;

        private String placeholder;

        private String resultLabel;

        /**
         * Matches the outer class's initializer; pauseOnStart and zoomRatio below do too.
         */
        private String maskColor = "#00000000";

        private boolean pauseOnStart = false;

        private float zoomRatio = 0.7f;



        /**
         * Static readers taking the builder as an argument; within this file the ScanConfig
         * constructor is their only caller.
         */
        static boolean isBeepEnabled(Builder builder) {
            return builder.beepEnabled;
        }

        static boolean isVibrateEnabled(Builder builder) {
            return builder.vibrateEnabled;
        }

        static boolean isLineVisible(Builder builder) {
            return builder.lineVisible;
        }



        static int getFrameWidth(Builder builder) {
            return builder.frameWidth;
        }


        static int getFrameHeight(Builder builder) {
            return builder.frameHeight;
        }

        static String getCaption(Builder builder) {
            return builder.caption;
        }

        static int getGridSize(Builder builder) {
            return builder.gridSize;
        }

        static int getCellWidth(Builder builder) {
            return builder.cellWidth;
        }

        static int getCellHeight(Builder builder) {
            return builder.cellHeight;
        }

        static String getSubtitle(Builder builder) {
            return builder.subtitle;
        }
        static int getMaskAlpha(Builder builder) {
            return builder.maskAlpha;
        }

        static boolean isTorchEnabled(Builder builder) {
            return builder.torchEnabled;
        }

        static boolean isAutoScan(Builder builder) {
            return builder.autoScan;
        }

        static ScanStyle getStyle(Builder builder) {
            return builder.style;
        }

        static boolean isZoomEnabled(Builder builder) {
            return builder.zoomEnabled;
        }

        static String getScanHint(Builder builder) {
            return builder.scanHint;
        }

        static String getTitle(Builder builder) {
            return builder.title;
        }

        static String getResultLabel(Builder builder) {
            return builder.resultLabel;
        }

        static int getScanSpeed(Builder builder) {
            return builder.scanSpeed;
        }

        static String getPlaceholder(Builder builder) {
            return builder.placeholder;
        }

        static int getLineDuration(Builder builder) {
            return builder.lineDuration;
        }

        static int getDotColor(Builder builder) {
            return builder.dotColor;
        }

        static String getMaskColor(Builder builder) {
            return builder.maskColor;
        }

        static boolean isPauseOnStart(Builder builder) {
            return builder.pauseOnStart;
        }

        /**
         * Returns the raw stored value, which may lie outside 0.5–0.9.
         */
        static float getZoomRatio(Builder builder) {
            return builder.zoomRatio;
        }






        /**
         * Sets whether to vibrate.
         *
         * @param vibrateEnabled yes or no
         * @return the same Builder instance
         */
        public Builder setVibrateEnabled(boolean vibrateEnabled) {

            // Returns this so further calls can be chained before build().
            this.vibrateEnabled = vibrateEnabled;
            return this;
        }


        /**
         * Create an instance of the Config object
         *
         * @return a ScanConfig instance
         */
        public ScanConfig build() {
            // The copied values are primitives, strings and an enum, so later changes to this
            // builder do not reach configs already built.
            return new ScanConfig(this);
        }
    }
}
