/*
 * Plots a live ECG trace for one device as a sweeping waveform over a fixed number of points.
 * Packets arrive through the EventBus subscriber update, which measures the packet interval,
 * converts samples to millivolt points and queues them. A runnable on a private HandlerThread
 * moves one queued point per tick into the shared point list, and drawECGView renders that list
 * under the same lock. The list works as a ring: new points overwrite the oldest slot, and a blank
 * gap of flagLength points follows the newest one. setup must run before update, clear or destroy,
 * because it creates the queue, filter, thread and handler.
 */
package com.brirotro.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;

import org.greenrobot.eventbus.Subscribe;
import com.brirotro.sdk.common.utils.DensityUtils;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.data.stream.post.PostInterceptor;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.model.common.IVitalData;
import com.brirotro.sdk.open.BaseLineRemover;
import com.brirotro.sdk.utils.DateFormat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

import timeformat.TimeFormatter;

public class CustomEcgView extends AbsEcgView implements Handler.Callback {
    /**
     * flagIndex is the slot of the newest point in the ring. flagLength is the width of the blank
     * gap after it, in points. maxIndex is the last valid index of the point list.
     */
    protected int flagColor;
    protected int flagIndex;
    protected int flagLength;
    protected Paint flagPaint;
    protected int maxIndex;
    public static final String TAG = "LiveEcgScreen";

    /**
     * 从左向右绘图
     */
    public static final int LEFT_IN_RIGHT_OUT = 1;
    /**
     * 从右向左绘图
     */
    public static final int RIGHT_IN_LEFT_OUT = 2;
    /**
     * 绘图方向
     */
    protected int mDrawDirection = LEFT_IN_RIGHT_OUT;
    /**
     * Filled by update and drained one point per tick by the runnable, so packet bursts are
     * smoothed into a steady sweep.
     */
    private LinkedBlockingQueue<EcgPoint> ecgRawList;
    /**
     * Delay in ms between runnable ticks; the runnable floors it and uses at least 1 ms.
     */
    private float mDrawPerPointTime;
    /**
     * Packet interval in ms, measured from the first two usable packets. It stays 0 until then,
     * and while it is 0 no points are queued and the runnable is not started.
     */
    private float mSampleDeltaTime;
    private int mSampleRate;
    /**
     * Last accepted packet, used both for the 2000 ms gap check and for measuring the interval.
     */
    private SampleData preEcgData;
    private Runnable runnable;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private boolean denoisy;
    private boolean stop = false;

    /**
     * Sets up the marker paint and turns off the standard, mark point, mark text and time overlays
     * that the base class may draw.
     */
    private void initMy() {
        flagColor = getContext().getResources().getColor(android.R.color.holo_red_dark);
        flagPaint = getPaintWithColor(flagColor, DensityUtils.dip2px(getContext(), gridMinorStrokeWidth));
        flagPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        drawStandard = false;
        this.showMarkPoint = false;
        this.drawMarkText = false;
        this.drawEcgTime = false;
    }

    @Override
    protected void drawECGView(Canvas canvas) {
        // Gap width is ten times pointsPerMM, e.g. 5 points per mm gives a 50-point gap.
        flagLength = (int) (pointsPerMM * 10);
        // Locked against addEcgPoint so a draw never sees the ring halfway through an update.
        synchronized (pointList) {
            if (pointList.size() == 0) {
                return;
            }
            int stopX = 0;
            int startX = 0;
            float startY = 0f, stopY = 0f;
            if (mDrawDirection == LEFT_IN_RIGHT_OUT) {
                // Draws segment i to i+1; once the ring is full maxIndex is maxDisplayPoints - 1,
                // so this covers every slot.
                for (int i = Math.max(0, maxIndex - maxDisplayPoints); i < maxIndex; i++) {
                    startX = i;
                    stopX = i + 1;
                    waveformPaint.setColor(pointList.get(i).color);
                    // startY holds the horizontal pixel position here, not a vertical one.
                    startY = startX * pixelsPerPoint;
                    convertMV2Yaxis(pointList.get(startX));
                    convertMV2Yaxis(pointList.get(stopX));
                    // The loop ends before maxIndex, so when the newest point sits in the last
                    // slot its marker is drawn on the final segment instead.
                    if (flagIndex == maxIndex && stopX == flagIndex && showMarkPoint) {
                        canvas.drawCircle(startY, pointList.get(startX).y, gridMajorStrokeWidth / 1.5f, flagPaint);
                    }
                    if (startX != flagIndex) {
                        // The gap runs past the end of the ring and wraps to the front. E.g. 1000
                        // slots, flagIndex 980, flagLength 50: slots 981 to 999 and 1 to 29 are
                        // skipped.
                        if (flagIndex + flagLength > maxDisplayPoints) {
                            if (!((flagIndex < startX && startX < maxDisplayPoints)
                                    || (startX > 0 && startX < (flagIndex + flagLength) % maxDisplayPoints))) {
                                canvas.drawLine(startY, pointList.get(startX).y,
                                        startY + pixelsPerPoint, pointList.get(stopX).y, waveformPaint);
                            }
                        } else if (flagIndex < startX && startX < flagIndex + flagLength) {
                            // 标记后的空白区域不画线
                        } else {
                            canvas.drawLine(startY, pointList.get(startX).y,
                                    startY + pixelsPerPoint, pointList.get(stopX).y, waveformPaint);
                        }
                    } else if (showMarkPoint) {
                        canvas.drawCircle(startY, pointList.get(startX).y, gridMajorStrokeWidth / 1.5f, flagPaint);
                    }
                }
            } else if (mDrawDirection == RIGHT_IN_LEFT_OUT) {
                // Mirrored walk: newest data sits at low indices and index maxIndex is drawn at
                // the right edge, so x moves left as i falls.
                startX = Math.max(0, maxIndex - maxDisplayPoints);
                for (int i = maxIndex; i > startX; i--) {
                    startY = i;
                    stopY = i - 1;
                    float x = (mWidth - (maxIndex - startY) * pixelsPerPoint);
                    waveformPaint.setColor(pointList.get(i).color);
                    convertMV2Yaxis(pointList.get((int) startY));
                    convertMV2Yaxis(pointList.get((int) stopY));

                    // The loop stops above startX, so a newest point at that lowest slot gets its
                    // marker here.
                    if (flagIndex == startX && stopY == flagIndex && showMarkPoint) {
                        canvas.drawCircle(x, pointList.get((int) stopY).y, gridMajorStrokeWidth / 1.5f, flagPaint);
                    }
                    if (i != flagIndex) {
                        // The gap runs below slot 0 and wraps to the top. E.g. 1000 slots,
                        // flagIndex 20, flagLength 50: slots 1 to 19 and 971 to 999 are skipped.
                        if (flagIndex - flagLength < 0) {
                            if (!((i > 0 && i < flagIndex) || (flagIndex - flagLength + maxDisplayPoints < i && i < maxDisplayPoints))) {
                                canvas.drawLine(x, pointList.get((int) startY).y, x - pixelsPerPoint, pointList.get((int) stopY).y, waveformPaint);
                            }
                        } else if (flagIndex - flagLength < i && i < flagIndex) {
                            // 标记后的空白区域不画线
                        } else {
                            canvas.drawLine(x, pointList.get((int) startY).y, x - pixelsPerPoint, pointList.get((int) stopY).y, waveformPaint);
                        }
                    } else if (showMarkPoint) {
                        canvas.drawCircle(x, pointList.get((int) startY).y, gridMajorStrokeWidth / 1.5f, flagPaint);
                    }
                }
            }
            // Called inside the lock so flagIndex and the list stay consistent while the time is
            // read.
            drawRTSTime(canvas);
        }
    }

    /**
     * Shows the time of the newest point, right-aligned at the top, only when drawEcgTime is set,
     * which initMy clears. The baseline is the absolute value of leading plus ascent, so the text
     * sits just inside the top edge.
     */
    protected void drawRTSTime(Canvas canvas) {
        if (drawEcgTime) {
            if (pointList.size() > 0 && flagIndex >= 0 && flagIndex < pointList.size()) {
                Paint.FontMetrics metrics = markTextPaint.getFontMetrics();
                Float height = Math.abs(metrics.leading + metrics.ascent);
                String time = TimeFormatter.format(pointList.get(flagIndex).time, DateFormat.sPattern);
                float timeLen = markTextPaint.measureText(time);
                canvas.drawText(time, (mWidth - timeLen - gridMajorStrokeWidth), height, markTextPaint);
            }
        }
    }

    /**
     * Every fifth line uses the major paint. Lines start from the left edge or from the right
     * edge, matching the side the waveform is anchored to, and are inset by half a major stroke.
     */
    @Override
    protected void drawVerticalGrid(Canvas canvas) {
        if (this.mDrawDirection == LEFT_IN_RIGHT_OUT) {
            float height = mHeight;
            float x = gridMajorStrokeWidth / 2f;
            int col = 0;
            while (x < mWidth) {
                if (col % 5 == 0) {
                    canvas.drawLine(x, 0f, x, height, gridMajorPaint);
                } else {
                    canvas.drawLine(x, 0f, x, height, gridMinorPaint);
                }
                x += pixelsPerMM;
                col++;
            }
        } else {
            int col = 0;
            float x = mWidth;
            x -= gridMajorStrokeWidth / 2f;
            float height = mHeight;
            while (x >= 0) {
                if (col % 5 == 0) {
                    canvas.drawLine(x, 0f, x, height, gridMajorPaint);
                } else {
                    canvas.drawLine(x, 0f, x, height, gridMinorPaint);
                }
                x -= pixelsPerMM;
                col++;

            }
        }
    }

    private float timePerPoint;
    private Device mDevice;
    private BaseLineRemover remover;

    public CustomEcgView(Context context) {
        this(context, null);
    }

    public CustomEcgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEcgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the base constructor so these flags override the base defaults.
        initMy();
    }

    protected void addEcgPoint(EcgPoint point) {
        addEcgPoint(point, true);
    }

    /**
     * In the left-to-right direction, points are appended until the ring is full; after that
     * flagIndex advances and wraps. E.g. with 1000 slots the 1000th point lands in slot 999 and
     * the next one overwrites slot 0.
     */
    protected void addEcgPoint(EcgPoint point, boolean invalidate) {
        synchronized (pointList) {
            point = ensureDeNullPoint(point);
            // Inverts the trace by negating the value before it is stored.
            if (revert) {
                point.mv = 0 - point.mv;
            }
            if (mDrawDirection == LEFT_IN_RIGHT_OUT) {
                if (pointList.size() < this.maxDisplayPoints) {
                    pointList.add(point);
                    flagIndex = pointList.size() - 1;
                } else {
                    flagIndex = (flagIndex + 1) % maxDisplayPoints;
                    pointList.set(flagIndex, point);
                }
                // Points are added only below the limit, so this trims only when maxDisplayPoints
                // has become smaller than the list.
                while (pointList.size() > this.maxDisplayPoints) {
                    pointList.remove(pointList.size() - 1);
                }
            } else if (mDrawDirection == RIGHT_IN_LEFT_OUT) {
                // In the right-to-left direction, new points go to the front until the ring is
                // full; after that flagIndex moves down and wraps from 0 to the last slot.
                if (pointList.size() < this.maxDisplayPoints) {
                    pointList.add(0, point);
                    flagIndex = 0;
                } else {
                    if (flagIndex == 0) {
                        flagIndex = maxDisplayPoints - 1;
                    } else {
                        flagIndex = (flagIndex - 1) % maxDisplayPoints;
                    }
                    pointList.set(flagIndex, point);
                }
                while (pointList.size() > maxDisplayPoints) {
                    pointList.remove(0);
                }
            }
            maxIndex = pointList.size() - 1;
        }
        // postInvalidate is used because this is normally reached from the handler thread rather
        // than the UI thread.
        if (invalidate) postInvalidate();
    }


    @Override
    public void addEcgPointList(List<EcgPoint> pointList) {
        // The lock is held across the whole batch so a draw sees all of it or none of it. Nested
        // locking in addEcgPoint is allowed because Java monitors are reentrant, and only one
        // redraw is posted.
        synchronized (this.pointList) {
            for (int i = 0; i < pointList.size(); i++) {
                addEcgPoint(pointList.get(i), false);
            }
        }
        postInvalidate();
    }

    public void clear() {
        // remover exists only after setup.
        remover.destroy();
        clearDataList();
    }

    public void denoisy(boolean denoisy) {
        this.denoisy = denoisy;
    }

    public void destroy() {
        // Unregisters first so no new packets arrive, then stops the tick loop and the thread
        // before clearing data.
        EventBusHelper.unregister(this);
        stopUpdate();
        mHandlerThread.quit();
        clear();
    }

    public void setDrawDirection(int drawDirection) {
        this.mDrawDirection = drawDirection;
    }

    @Override
    protected void initSampleParams(float sampleRate) {
        initPaint();
        super.initSampleParams(sampleRate);
        // flagLength is recomputed after the base has applied the new sampling parameters.
        flagLength = (int) (pointsPerMM * 10);
    }

    @Override
    protected String getMartText() {
        // E.g. gain 10, paperSpeed 25 and rate 250 give "10mm/mV  25.0mm/S  250HZ".
        return mGain + "mm/mV " + " " + piFloatFormat.format(paperSpeed) + "mm/S " + " " + mSampleRate + "HZ";
    }


    @Override
    public void revert(boolean invert) {
        super.revert(invert);
    }

    /**
     * The runnable is only defined here. update posts it once, after the packet interval has been
     * measured.
     */
    public void setup(Device device) {
        mDevice = device;
        Integer rate = DeviceInfoUtils.getEcgSamplingFrequency(device);
        setSampleRate(rate);
        ecgRawList = new LinkedBlockingQueue<>();
        mSampleDeltaTime = 0;
        // The listener is empty; the filtered result is taken from the return value of handle in
        // update.
        remover = new BaseLineRemover(mDevice, new BaseLineRemover.Listener() {
            @Override
            public void onDataPop(Device device, SampleData data) {

            }
        });
        EventBusHelper.register(this);
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper(), this);
        this.runnable = new Runnable() {
            @Override
            public void run() {
                // Takes at most one point per tick, then reschedules itself. E.g. a delay of 3.92
                // ms floors to 3 ms.
                EcgPoint point = ecgRawList.poll();
                if (point != null) {
                    addEcgPoint(point);
                }
                mHandler.postDelayed(runnable, (long) Math.max(Math.floor(mDrawPerPointTime), 1));
            }
        };
    }

    public void stopUpdate() {
        // Removes the pending runnable. Since the runnable only reschedules itself from within
        // run, this halts the drain loop.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void switchGain(int gain) {
        // Gains other than 5, 10 and 20 are silently ignored.
        if (gain != 5 && gain != 10 && gain != 20) {
            return;
        }
        super.switchGain(gain);
    }

    @Subscribe
    public void update(PostInterceptor.CustomData data) {
        // Packets for other devices, or any packet before setup, are ignored.
        if (mDevice != null && data.device.equals(mDevice)) {
            final SampleData ecgData = data.data;
            int[] ecgValue = ecgData.getECG();
            // An empty packet is skipped. A first packet, or one 2000 ms or more from the last,
            // only becomes the reference. Its samples are not drawn.
            if (ecgValue == null || ecgValue.length <= 0) return;
            if (preEcgData == null || Math.abs(preEcgData.time - ecgData.time) >= 2000) {
                preEcgData = ecgData;
                return;
            }
            // The first usable pair of packets fixes the timing. E.g. 250 samples 1000 ms apart
            // give 4 ms per point and a tick of (1000 - 20) / 250 = 3.92 ms, so the queue drains
            // slightly faster than it fills.
            if (mSampleDeltaTime <= 0) {
                long time = ecgData.getTime() - preEcgData.getTime();
                if (0 < time && time < 2000) {
                    mSampleRate = preEcgData.getECG().length;
                    timePerPoint = time * 1.0f / (mSampleRate * 1.0f);
                    setSampleRate(mSampleRate, (int) time);
                    mDrawPerPointTime = (time - 20) / (mSampleRate * 1.0f);
                    mSampleDeltaTime = time;
                    mHandler.post(runnable);
                }
            }
            // 缓存积压越多，绘制每个点的间隔越短
            if (ecgRawList.size() > ecgValue.length * 300) {
                ecgRawList.clear();
                mDrawPerPointTime = (1000 - 20) / (mSampleRate * 1.0f);
            } else if (ecgRawList.size() > ecgValue.length * 180) {
                mDrawPerPointTime = 500 / (mSampleRate * 1.0f);
            } else if (ecgRawList.size() > ecgValue.length * 100) {
                mDrawPerPointTime = 800 / (mSampleRate * 1.0f);
            } else if (ecgRawList.size() > ecgValue.length * 10) {
                mDrawPerPointTime = 900 / (mSampleRate * 1.0f);
            } else {
                mDrawPerPointTime = (1000 - 20) / (mSampleRate * 1.0f);
            }
            // Until the interval is known nothing is queued, and preEcgData keeps the earlier
            // packet as reference.
            if (mSampleDeltaTime <= 0) return;
            long ecgDataTime = ecgData.time;
            // Every packet goes through the baseline remover. Its denoised output replaces the raw
            // samples only when denoisy is on and that output is present.
            IVitalData vitalData = remover.handle(ecgData);
            if (denoisy && vitalData != null && vitalData.getData(DataType.DataKey.denoiseEcg) != null) {
                int[] denoiseEcg = (int[]) vitalData.getData(DataType.DataKey.denoiseEcg);
                for (int i = 0; i < denoiseEcg.length; i++) {
                    EcgPoint point = new EcgPoint();
                    // Points are spread evenly from the packet time, e.g. T, T+4, T+8 ms, and the
                    // value is divided by the magnification, e.g. 1200 / 1000 = 1.2 mV.
                    point.time = (long) (ecgDataTime * 1.0 + timePerPoint * i);
                    point.mv = denoiseEcg[i] / (ecgData.getMagnification() * 1.0f);
                    point.color = waveformStrokeColor;
                    ecgRawList.add(point);
                }
            } else {
                for (int i = 0; i < ecgValue.length; i++) {
                    EcgPoint point = new EcgPoint();
                    point.time = (long) (ecgDataTime * 1.0 + timePerPoint * i);
                    point.mv = ecgValue[i] / (ecgData.getMagnification() * 1.0f);
                    point.color = waveformStrokeColor;
                    ecgRawList.add(point);
                }
            }
            // Only packets that were queued become the new reference.
            preEcgData = ecgData;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // No messages are handled; the handler is used only to run the drain runnable.
        return false;
    }

    /**
     * One decimal with a dot whatever the device locale, e.g. 25 becomes "25.0" and 0.5 becomes
     * ".5".
     */
    static DecimalFormat piFloatFormat = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.US));

}
