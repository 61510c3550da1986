/*
 * Turns the report screen's inflated layout into typed, final view references, so callers read
 * views as fields instead of looking each one up by id. Control enters through either inflate
 * overload or directly through bind. inflate builds the view tree from Ids.activityReportCh and
 * hands its root to bind. bind resolves each required child by its ResourceIds constant and passes
 * them all to the private constructor. The binding keeps no state beyond these references, which
 * are set once. A layout lacking any listed id makes bind throw rather than return a partly filled
 * binding.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brirotro.baselibrary.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

/**
 * 报告界面视图绑定类
 * 该类用于绑定报告界面的布局文件，包含了报告界面所需的所有视图控件的引用
 * 主要用于显示ECG等健康数据的详细报告信息
 */
public final class ActivityReportChBinding implements ViewBinding {
  /**
   * Stays private and is reached only through getRoot. bind fills it by casting its own argument,
   * so this is the very view passed to bind, not the result of a lookup.
   */
  private final LinearLayout rootView; // 根布局视图

  /**
   * First view that bind resolves. If it is absent, the exception names this id before any other
   * lookup runs.
   */
  public final ConstraintLayout cl; // 约束布局

  /**
   * Fields, constructor parameters and lookups in bind all follow the same character order of the
   * names, which is why line10 to line16 sit between line1 and line2. Keeping the three lists
   * aligned makes the long positional constructor call checkable when a view is added or removed.
   */
  public final View line1; // 第1条分割线

  public final View line10; // 第10条分割线

  public final View line11; // 第11条分割线

  public final View line12; // 第12条分割线

  public final View line13; // 第13条分割线

  public final View line14; // 第14条分割线

  public final View line15; // 第15条分割线

  public final View line16; // 第16条分割线

  public final View line2; // 第2条分割线

  public final View line3; // 第3条分割线

  public final View line4; // 第4条分割线

  public final View line5; // 第5条分割线

  public final View line6; // 第6条分割线

  public final View line7; // 第7条分割线

  public final View line8; // 第8条分割线

  public final View line9; // 第9条分割线

  /**
   * The cuff rows are typed LinearLayout, so bind's generic lookup casts the found view to
   * LinearLayout. A view of an unrelated class under one of these ids throws ClassCastException,
   * not the missing-view exception.
   */
  public final LinearLayout llBPCuff1; // 血压袖带1

  public final LinearLayout llBPCuff2; // 血压袖带2

  public final LinearLayout llBPCuff3; // 血压袖带3

  public final LinearLayout llBPCuff4; // 血压袖带4

  public final LinearLayout llBPCuffDiaAvg; // 血压袖带舒张压平均值

  public final LinearLayout llBPCuffDiaMax; // 血压袖带舒张压最大值

  public final LinearLayout llBPCuffDiaMin; // 血压袖带舒张压最小值

  public final LinearLayout llBPCuffSysAvg; // 血压袖带收缩压平均值

  public final LinearLayout llBPCuffSysMax; // 血压袖带收缩压最大值

  public final LinearLayout llBPCuffSysMin; // 血压袖带收缩压最小值

  /**
   * Like every field here, this reference is final and is never null after construction, because
   * bind builds the binding only once each lookup has returned a view.
   */
  public final LinearLayout llECG1; // ECG数据1

  public final LinearLayout llECG2; // ECG数据2

  public final LinearLayout llECG3; // ECG数据3

  public final LinearLayout llECGAvg; // ECG平均值

  public final LinearLayout llECGCount; // ECG计数

  public final LinearLayout llECGHighPeriod; // ECG高周期

  public final LinearLayout llECGLowPeriod; // ECG低周期

  public final LinearLayout llECGMax; // ECG最大值

  public final LinearLayout llECGMin; // ECG最小值

  public final LinearLayout llECGStatus; // ECG状态

  /**
   * The respiration rows pair with the tvResp text fields further down. Both lists are filled by
   * bind in one pass over the same root, so they always belong to the same inflated tree.
   */
  public final LinearLayout llResp1; // Resp数据1

  public final LinearLayout llResp2; // Resp数据2

  public final LinearLayout llResp3; // Resp数据3

  public final LinearLayout llRespAvg; // Resp平均值

  public final LinearLayout llRespCount; // Resp计数

  public final LinearLayout llRespHigh; // Resp高值

  public final LinearLayout llRespHighPeriod; // Resp高周期

  public final LinearLayout llRespLowPeriod; // Resp低周期

  public final LinearLayout llRespMin; // Resp最小值

  public final LinearLayout llRespStatus; // Resp状态

  /**
   * llSpo2One and llSpo2Two come after the Avg, Max and Min rows here because the order follows
   * the names, not the position on screen.
   */
  public final LinearLayout llSpo2Avg; // Spo2平均值

  public final LinearLayout llSpo2Max; // Spo2最大值

  public final LinearLayout llSpo2Min; // Spo2最小值

  public final LinearLayout llSpo2One; // Spo2数据1

  public final LinearLayout llSpo2Status; // Spo2状态

  public final LinearLayout llSpo2Two; // Spo2数据2

  /**
   * The temperature group binds four rows. Its matching text fields (tvTemp...) are looked up near
   * the end of bind, after the Spo2 and suggestion fields.
   */
  public final LinearLayout llTemp1; // 体温数据1

  public final LinearLayout llTempAvg; // 体温平均值

  public final LinearLayout llTempMax; // 体温最大值

  public final LinearLayout llTempMin; // 体温最小值

  /**
   * Typed as the base library's CustomToolbar, so the lookup in bind casts to that class. The
   * layout must declare CustomToolbar or a subclass under this id, or binding fails with
   * ClassCastException.
   */
  public final CustomToolbar titleBar; // 自定义标题栏

  /**
   * Indicator texts exist for the cuff, health, Resp, Spo2 and temperature groups, each with a
   * matching plain-View indicator field near the end of the list.
   */
  public final TextView tvBPCuffIndicator; // 血压袖带指示器文本

  public final TextView tvBPCuffTime; // 血压袖带时间文本

  public final TextView tvBPCuffTimeTitle; // 血压袖带时间标题文本

  /**
   * Text fields mostly come in value and Title pairs, such as tvECGAvg with tvECGAvgTitle. Both
   * members of a pair are separate required views, so removing only a title from the layout fails
   * bind just as removing a value does.
   */
  public final TextView tvECGAvg; // ECG平均值文本

  public final TextView tvECGAvgTitle; // ECG平均值标题文本

  public final TextView tvECGCount; // ECG计数文本

  public final TextView tvECGCountTitle; // ECG计数标题文本

  public final TextView tvECGHighPeriod; // ECG高周期文本

  public final TextView tvECGHighPeriodTitle; // ECG高周期标题文本

  public final TextView tvECGLowPeriod; // ECG低周期文本

  public final TextView tvECGLowPeriodTitle; // ECG低周期标题文本

  public final TextView tvECGMax; // ECG最大值文本

  public final TextView tvECGMaxTime; // ECG最大值时间文本

  public final TextView tvECGMaxTitle; // ECG最大值标题文本

  public final TextView tvECGMin; // ECG最小值文本

  public final TextView tvECGMinTime; // ECG最小值时间文本

  public final TextView tvECGMinTitle; // ECG最小值标题文本

  public final TextView tvECGRange; // ECG范围文本

  public final TextView tvECGStatus; // ECG状态文本

  public final TextView tvECGStatusTitle; // ECG状态标题文本

  public final TextView tvECGTime; // ECG时间文本

  public final TextView tvECGTimeTitle; // ECG时间标题文本

  /**
   * The health indicator is bound as both text (this field) and a plain view (vHealthIndicator).
   * Each of the two is required separately.
   */
  public final TextView tvHealthIndicator; // 健康指示器文本

  public final TextView tvHealthTitle; // 健康标题文本

  /**
   * The cuff value and time texts use the tvPCuff prefix. They therefore sort after tvHealth
   * rather than beside tvBPCuffTime, and they appear in that position in the constructor and in
   * bind.
   */
  public final TextView tvPCuffDiaAvgValue; // 血压袖带舒张压平均值文本

  public final TextView tvPCuffDiaMaxTime; // 血压袖带舒张压最大值时间文本

  public final TextView tvPCuffDiaMaxValue; // 血压袖带舒张压最大值文本

  public final TextView tvPCuffDiaMinTime; // 血压袖带舒张压最小值时间文本

  public final TextView tvPCuffDiaMinValue; // 血压袖带舒张压最小值文本

  public final TextView tvPCuffSysAvgValue; // 血压袖带收缩压平均值文本

  public final TextView tvPCuffSysMaxTime; // 血压袖带收缩压最大值时间文本

  public final TextView tvPCuffSysMaxValue; // 血压袖带收缩压最大值文本

  public final TextView tvPCuffSysMinTime; // 血压袖带收缩压最小值时间文本

  public final TextView tvPCuffSysMinValue; // 血压袖带收缩压最小值文本

  /**
   * The respiration texts include Max, Min and Range values with Time and Title companions. These
   * are all plain TextView lookups with no grouping object, so code filling them addresses each
   * field directly.
   */
  public final TextView tvRespAvg; // Resp平均值文本

  public final TextView tvRespAvgTitle; // Resp平均值标题文本

  public final TextView tvRespCount; // Resp计数文本

  public final TextView tvRespCountTitle; // Resp计数标题文本

  public final TextView tvRespHighPeriod; // Resp高周期文本

  public final TextView tvRespHighPeriodTitle; // Resp高周期标题文本

  public final TextView tvRespIndicator; // Resp指示器文本

  public final TextView tvRespLowPeriod; // Resp低周期文本

  public final TextView tvRespLowPeriodTitle; // Resp低周期标题文本

  public final TextView tvRespMax; // Resp最大值文本

  public final TextView tvRespMaxTime; // Resp最大值时间文本

  public final TextView tvRespMaxTitle; // Resp最大值标题文本

  public final TextView tvRespMin; // Resp最小值文本

  public final TextView tvRespMinTime; // Resp最小值时间文本

  public final TextView tvRespMinTitle; // Resp最小值标题文本

  public final TextView tvRespRange; // Resp范围文本

  public final TextView tvRespStatus; // Resp状态文本

  public final TextView tvRespStatusTitle; // Resp状态标题文本

  /**
   * Bound like every other view. The binding attaches no listener, so any click handling comes
   * from the code holding the binding.
   */
  public final TextView tvShare; // 分享文本

  /**
   * The Spo2 texts mirror the respiration set (value, time and title for Max and Min, plus Range,
   * Status and Time). Any change to one group leaves the other untouched, because each field has
   * its own id.
   */
  public final TextView tvSpo2Avg; // Spo2平均值文本

  public final TextView tvSpo2AvgTitle; // Spo2平均值标题文本

  public final TextView tvSpo2Indicator; // Spo2指示器文本

  public final TextView tvSpo2Max; // Spo2最大值文本

  public final TextView tvSpo2MaxTime; // Spo2最大值时间文本

  public final TextView tvSpo2MaxTitle; // Spo2最大值标题文本

  public final TextView tvSpo2Min; // Spo2最小值文本

  public final TextView tvSpo2MinTime; // Spo2最小值时间文本

  public final TextView tvSpo2MinTitle; // Spo2最小值标题文本

  public final TextView tvSpo2Range; // Spo2范围文本

  public final TextView tvSpo2Status; // Spo2状态文本

  public final TextView tvSpo2StatusTitle; // Spo2状态标题文本

  public final TextView tvSpo2Time; // Spo2时间文本

  public final TextView tvSpo2TimeTitle; // Spo2时间标题文本

  public final TextView tvSuggestionTitle; // 建议标题文本

  /**
   * Temperature texts have no Status field, unlike the Resp and Spo2 sets. bind therefore looks up
   * only the ids listed here for this group.
   */
  public final TextView tvTempAvg; // 体温平均值文本

  public final TextView tvTempAvgTitle; // 体温平均值标题文本

  public final TextView tvTempIndicator; // 体温指示器文本

  public final TextView tvTempMax; // 体温最大值文本

  public final TextView tvTempMaxTime; // 体温最大值时间文本

  public final TextView tvTempMaxTitle; // 体温最大值标题文本

  public final TextView tvTempMin; // 体温最小值文本

  public final TextView tvTempMinTime; // 体温最小值时间文本

  public final TextView tvTempMinTitle; // 体温最小值标题文本

  public final TextView tvTempRange; // 体温范围文本

  public final TextView tvTempTime; // 体温时间文本

  public final TextView tvTempTimeTitle; // 体温时间标题文本

  /**
   * These top-level time and user texts are separate from the per-group time fields, such as
   * tvECGTime.
   */
  public final TextView tvTime; // 时间文本

  public final TextView tvTimeTitle; // 时间标题文本

  public final TextView tvTitle; // 标题文本

  public final TextView tvUser; // 用户文本

  public final TextView tvUserTitle; // 用户标题文本

  /**
   * The indicator views are typed as plain View, so their lookups accept any view class under
   * these ids. Only absence can make them fail.
   */
  public final View vBPCuffIndicator; // 血压袖带指示器视图

  public final View vHealthIndicator; // 健康指示器视图

  public final View vRespIndicator; // Resp指示器视图

  public final View vSpo2Indicator; // Spo2指示器视图

  public final View vTempIndicator; // 体温指示器视图

  /**
   * Private, so only bind, which is inside this class, creates instances. Parameters are
   * positional and many share a type. Swapping two TextView arguments still compiles but silently
   * binds each field to the other's view. No null checks happen here because bind has already
   * rejected any null.
   */
  private ActivityReportChBinding(LinearLayout rootView, ConstraintLayout cl, View line1,
      View line10, View line11, View line12, View line13, View line14, View line15, View line16,
      View line2, View line3, View line4, View line5, View line6, View line7, View line8, View line9,
      LinearLayout llBPCuff1, LinearLayout llBPCuff2, LinearLayout llBPCuff3,
      LinearLayout llBPCuff4, LinearLayout llBPCuffDiaAvg, LinearLayout llBPCuffDiaMax,
      LinearLayout llBPCuffDiaMin, LinearLayout llBPCuffSysAvg, LinearLayout llBPCuffSysMax,
      LinearLayout llBPCuffSysMin, LinearLayout llECG1, LinearLayout llECG2, LinearLayout llECG3,
      LinearLayout llECGAvg, LinearLayout llECGCount, LinearLayout llECGHighPeriod,
      LinearLayout llECGLowPeriod, LinearLayout llECGMax, LinearLayout llECGMin,
      LinearLayout llECGStatus, LinearLayout llResp1, LinearLayout llResp2, LinearLayout llResp3,
      LinearLayout llRespAvg, LinearLayout llRespCount, LinearLayout llRespHigh,
      LinearLayout llRespHighPeriod, LinearLayout llRespLowPeriod, LinearLayout llRespMin,
      LinearLayout llRespStatus, LinearLayout llSpo2Avg, LinearLayout llSpo2Max,
      LinearLayout llSpo2Min, LinearLayout llSpo2One, LinearLayout llSpo2Status,
      LinearLayout llSpo2Two, LinearLayout llTemp1, LinearLayout llTempAvg, LinearLayout llTempMax,
      LinearLayout llTempMin, CustomToolbar titleBar, TextView tvBPCuffIndicator,
      TextView tvBPCuffTime, TextView tvBPCuffTimeTitle, TextView tvECGAvg, TextView tvECGAvgTitle,
      TextView tvECGCount, TextView tvECGCountTitle, TextView tvECGHighPeriod,
      TextView tvECGHighPeriodTitle, TextView tvECGLowPeriod, TextView tvECGLowPeriodTitle,
      TextView tvECGMax, TextView tvECGMaxTime, TextView tvECGMaxTitle, TextView tvECGMin,
      TextView tvECGMinTime, TextView tvECGMinTitle, TextView tvECGRange, TextView tvECGStatus,
      TextView tvECGStatusTitle, TextView tvECGTime, TextView tvECGTimeTitle,
      TextView tvHealthIndicator, TextView tvHealthTitle, TextView tvPCuffDiaAvgValue,
      TextView tvPCuffDiaMaxTime, TextView tvPCuffDiaMaxValue, TextView tvPCuffDiaMinTime,
      TextView tvPCuffDiaMinValue, TextView tvPCuffSysAvgValue, TextView tvPCuffSysMaxTime,
      TextView tvPCuffSysMaxValue, TextView tvPCuffSysMinTime, TextView tvPCuffSysMinValue,
      TextView tvRespAvg, TextView tvRespAvgTitle, TextView tvRespCount,
      TextView tvRespCountTitle, TextView tvRespHighPeriod, TextView tvRespHighPeriodTitle,
      TextView tvRespIndicator, TextView tvRespLowPeriod, TextView tvRespLowPeriodTitle,
      TextView tvRespMax, TextView tvRespMaxTime, TextView tvRespMaxTitle, TextView tvRespMin,
      TextView tvRespMinTime, TextView tvRespMinTitle, TextView tvRespRange, TextView tvRespStatus,
      TextView tvRespStatusTitle, TextView tvShare, TextView tvSpo2Avg, TextView tvSpo2AvgTitle,
      TextView tvSpo2Indicator, TextView tvSpo2Max, TextView tvSpo2MaxTime,
      TextView tvSpo2MaxTitle, TextView tvSpo2Min, TextView tvSpo2MinTime, TextView tvSpo2MinTitle,
      TextView tvSpo2Range, TextView tvSpo2Status, TextView tvSpo2StatusTitle, TextView tvSpo2Time,
      TextView tvSpo2TimeTitle, TextView tvSuggestionTitle, TextView tvTempAvg,
      TextView tvTempAvgTitle, TextView tvTempIndicator, TextView tvTempMax,
      TextView tvTempMaxTime, TextView tvTempMaxTitle, TextView tvTempMin, TextView tvTempMinTime,
      TextView tvTempMinTitle, TextView tvTempRange, TextView tvTempTime, TextView tvTempTimeTitle,
      TextView tvTime, TextView tvTimeTitle, TextView tvTitle, TextView tvUser, TextView tvUserTitle,
      View vBPCuffIndicator, View vHealthIndicator, View vRespIndicator, View vSpo2Indicator,
      View vTempIndicator) {
    // Each line copies a parameter into the same-named final field. Java requires each final field
    // to be assigned exactly once in the constructor, so a field declared above without an
    // assignment here fails to compile.
    this.rootView = rootView;
    this.cl = cl;
    this.line1 = line1;
    this.line10 = line10;
    this.line11 = line11;
    this.line12 = line12;
    this.line13 = line13;
    this.line14 = line14;
    this.line15 = line15;
    this.line16 = line16;
    this.line2 = line2;
    this.line3 = line3;
    this.line4 = line4;
    this.line5 = line5;
    this.line6 = line6;
    this.line7 = line7;
    this.line8 = line8;
    this.line9 = line9;
    this.llBPCuff1 = llBPCuff1;
    this.llBPCuff2 = llBPCuff2;
    this.llBPCuff3 = llBPCuff3;
    this.llBPCuff4 = llBPCuff4;
    this.llBPCuffDiaAvg = llBPCuffDiaAvg;
    this.llBPCuffDiaMax = llBPCuffDiaMax;
    this.llBPCuffDiaMin = llBPCuffDiaMin;
    this.llBPCuffSysAvg = llBPCuffSysAvg;
    this.llBPCuffSysMax = llBPCuffSysMax;
    this.llBPCuffSysMin = llBPCuffSysMin;
    this.llECG1 = llECG1;
    this.llECG2 = llECG2;
    this.llECG3 = llECG3;
    this.llECGAvg = llECGAvg;
    this.llECGCount = llECGCount;
    this.llECGHighPeriod = llECGHighPeriod;
    this.llECGLowPeriod = llECGLowPeriod;
    this.llECGMax = llECGMax;
    this.llECGMin = llECGMin;
    this.llECGStatus = llECGStatus;
    this.llResp1 = llResp1;
    this.llResp2 = llResp2;
    this.llResp3 = llResp3;
    this.llRespAvg = llRespAvg;
    this.llRespCount = llRespCount;
    this.llRespHigh = llRespHigh;
    this.llRespHighPeriod = llRespHighPeriod;
    this.llRespLowPeriod = llRespLowPeriod;
    this.llRespMin = llRespMin;
    this.llRespStatus = llRespStatus;
    this.llSpo2Avg = llSpo2Avg;
    this.llSpo2Max = llSpo2Max;
    this.llSpo2Min = llSpo2Min;
    this.llSpo2One = llSpo2One;
    this.llSpo2Status = llSpo2Status;
    this.llSpo2Two = llSpo2Two;
    this.llTemp1 = llTemp1;
    this.llTempAvg = llTempAvg;
    this.llTempMax = llTempMax;
    this.llTempMin = llTempMin;
    this.titleBar = titleBar;
    this.tvBPCuffIndicator = tvBPCuffIndicator;
    this.tvBPCuffTime = tvBPCuffTime;
    this.tvBPCuffTimeTitle = tvBPCuffTimeTitle;
    this.tvECGAvg = tvECGAvg;
    this.tvECGAvgTitle = tvECGAvgTitle;
    this.tvECGCount = tvECGCount;
    this.tvECGCountTitle = tvECGCountTitle;
    this.tvECGHighPeriod = tvECGHighPeriod;
    this.tvECGHighPeriodTitle = tvECGHighPeriodTitle;
    this.tvECGLowPeriod = tvECGLowPeriod;
    this.tvECGLowPeriodTitle = tvECGLowPeriodTitle;
    this.tvECGMax = tvECGMax;
    this.tvECGMaxTime = tvECGMaxTime;
    this.tvECGMaxTitle = tvECGMaxTitle;
    this.tvECGMin = tvECGMin;
    this.tvECGMinTime = tvECGMinTime;
    this.tvECGMinTitle = tvECGMinTitle;
    this.tvECGRange = tvECGRange;
    this.tvECGStatus = tvECGStatus;
    this.tvECGStatusTitle = tvECGStatusTitle;
    this.tvECGTime = tvECGTime;
    this.tvECGTimeTitle = tvECGTimeTitle;
    this.tvHealthIndicator = tvHealthIndicator;
    this.tvHealthTitle = tvHealthTitle;
    this.tvPCuffDiaAvgValue = tvPCuffDiaAvgValue;
    this.tvPCuffDiaMaxTime = tvPCuffDiaMaxTime;
    this.tvPCuffDiaMaxValue = tvPCuffDiaMaxValue;
    this.tvPCuffDiaMinTime = tvPCuffDiaMinTime;
    this.tvPCuffDiaMinValue = tvPCuffDiaMinValue;
    this.tvPCuffSysAvgValue = tvPCuffSysAvgValue;
    this.tvPCuffSysMaxTime = tvPCuffSysMaxTime;
    this.tvPCuffSysMaxValue = tvPCuffSysMaxValue;
    this.tvPCuffSysMinTime = tvPCuffSysMinTime;
    this.tvPCuffSysMinValue = tvPCuffSysMinValue;
    this.tvRespAvg = tvRespAvg;
    this.tvRespAvgTitle = tvRespAvgTitle;
    this.tvRespCount = tvRespCount;
    this.tvRespCountTitle = tvRespCountTitle;
    this.tvRespHighPeriod = tvRespHighPeriod;
    this.tvRespHighPeriodTitle = tvRespHighPeriodTitle;
    this.tvRespIndicator = tvRespIndicator;
    this.tvRespLowPeriod = tvRespLowPeriod;
    this.tvRespLowPeriodTitle = tvRespLowPeriodTitle;
    this.tvRespMax = tvRespMax;
    this.tvRespMaxTime = tvRespMaxTime;
    this.tvRespMaxTitle = tvRespMaxTitle;
    this.tvRespMin = tvRespMin;
    this.tvRespMinTime = tvRespMinTime;
    this.tvRespMinTitle = tvRespMinTitle;
    this.tvRespRange = tvRespRange;
    this.tvRespStatus = tvRespStatus;
    this.tvRespStatusTitle = tvRespStatusTitle;
    this.tvShare = tvShare;
    this.tvSpo2Avg = tvSpo2Avg;
    this.tvSpo2AvgTitle = tvSpo2AvgTitle;
    this.tvSpo2Indicator = tvSpo2Indicator;
    this.tvSpo2Max = tvSpo2Max;
    this.tvSpo2MaxTime = tvSpo2MaxTime;
    this.tvSpo2MaxTitle = tvSpo2MaxTitle;
    this.tvSpo2Min = tvSpo2Min;
    this.tvSpo2MinTime = tvSpo2MinTime;
    this.tvSpo2MinTitle = tvSpo2MinTitle;
    this.tvSpo2Range = tvSpo2Range;
    this.tvSpo2Status = tvSpo2Status;
    this.tvSpo2StatusTitle = tvSpo2StatusTitle;
    this.tvSpo2Time = tvSpo2Time;
    this.tvSpo2TimeTitle = tvSpo2TimeTitle;
    this.tvSuggestionTitle = tvSuggestionTitle;
    this.tvTempAvg = tvTempAvg;
    this.tvTempAvgTitle = tvTempAvgTitle;
    this.tvTempIndicator = tvTempIndicator;
    this.tvTempMax = tvTempMax;
    this.tvTempMaxTime = tvTempMaxTime;
    this.tvTempMaxTitle = tvTempMaxTitle;
    this.tvTempMin = tvTempMin;
    this.tvTempMinTime = tvTempMinTime;
    this.tvTempMinTitle = tvTempMinTitle;
    this.tvTempRange = tvTempRange;
    this.tvTempTime = tvTempTime;
    this.tvTempTimeTitle = tvTempTimeTitle;
    this.tvTime = tvTime;
    this.tvTimeTitle = tvTimeTitle;
    this.tvTitle = tvTitle;
    this.tvUser = tvUser;
    this.tvUserTitle = tvUserTitle;
    // The indicator views are stored last, matching their place in the parameter list and in
    // bind's lookup order.
    this.vBPCuffIndicator = vBPCuffIndicator;
    this.vHealthIndicator = vHealthIndicator;
    this.vRespIndicator = vRespIndicator;
    this.vSpo2Indicator = vSpo2Indicator;
    this.vTempIndicator = vTempIndicator;
  }

  /**
   * Implements ViewBinding.getRoot with the narrower return type LinearLayout, which Java allows
   * as a covariant override. Callers get LinearLayout methods without a cast.
   */
  @Override
  public LinearLayout getRoot() {
    // Returns the same root on every call. Nothing is re-inflated or looked up again.
    return rootView;
  }

  /**
   * Shortcut for a binding not placed in any parent. It passes a null parent and false. Because
   * attachToParent is false, the addView branch is skipped and the null parent is never
   * dereferenced. With no parent, LayoutInflater builds no layout params for the root, so
   * root-level layout attributes from the XML take effect only once the view gets params where it
   * is added.
   */
  public static ActivityReportChBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true. Otherwise
   * parent.addView throws NullPointerException after the layout has already been inflated.
   */
  public static ActivityReportChBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed so LayoutInflater can create layout params for the root from it, but
    // attachToRoot is fixed at false. With true, LayoutInflater returns the parent instead of the
    // inflated view, and bind would then search from the wrong root.
    View root = inflater.inflate(Ids.activityReportCh, parent, false);
    // Attaching is done by hand after inflation, so root is always the inflated layout either way.
    // Example: inflate(inflater, container, true) inflates with false, adds root to container,
    // then binds root.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing child surfaces here as bind's exception. When attachToParent was true, this
    // happens after root has already been added to parent.
    return bind(root);
  }

  public static ActivityReportChBinding bind(View rootView) {
    // Every child view is required; the first one not found ends in the exception below.
    int id;
    // This labeled block lets each failed lookup leave with break. That skips the return and lands
    // on the error code after the block, with id still holding the failed id. The label shares its
    // name with the String local declared after the block. Java keeps labels and variables in
    // separate namespaces, so both compile.
    missingId: {
      // id is reassigned before every lookup, so at a break it names the view that failed.
      // Example: if cl is found but line1 is not, id holds ResourceIds.line1 when the break runs,
      // and the message names line1's resource. Later lookups never run, so other missing ids stay
      // unreported until this one is present.
      id = ResourceIds.cl;
      // ViewBindings.findChildViewById searches below rootView rather than matching rootView
      // itself. Its generic result is cast to the declared local type, so a view found under the
      // id but of a different class throws ClassCastException here instead of taking the break.
      ConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      // Divider lookups run in name order: line1, then line10 to line16, then line2 to line9. If
      // several are missing, the one earliest in this order is the one reported.
      id = ResourceIds.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = ResourceIds.line10;
      View line10 = ViewBindings.findChildViewById(rootView, id);
      if (line10 == null) {
        break missingId;
      }

      id = ResourceIds.line11;
      View line11 = ViewBindings.findChildViewById(rootView, id);
      if (line11 == null) {
        break missingId;
      }

      id = ResourceIds.line12;
      View line12 = ViewBindings.findChildViewById(rootView, id);
      if (line12 == null) {
        break missingId;
      }

      id = ResourceIds.line13;
      View line13 = ViewBindings.findChildViewById(rootView, id);
      if (line13 == null) {
        break missingId;
      }

      id = ResourceIds.line14;
      View line14 = ViewBindings.findChildViewById(rootView, id);
      if (line14 == null) {
        break missingId;
      }

      id = ResourceIds.line15;
      View line15 = ViewBindings.findChildViewById(rootView, id);
      if (line15 == null) {
        break missingId;
      }

      id = ResourceIds.line16;
      View line16 = ViewBindings.findChildViewById(rootView, id);
      if (line16 == null) {
        break missingId;
      }

      id = ResourceIds.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = ResourceIds.line3;
      View line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = ResourceIds.line4;
      View line4 = ViewBindings.findChildViewById(rootView, id);
      if (line4 == null) {
        break missingId;
      }

      id = ResourceIds.line5;
      View line5 = ViewBindings.findChildViewById(rootView, id);
      if (line5 == null) {
        break missingId;
      }

      id = ResourceIds.line6;
      View line6 = ViewBindings.findChildViewById(rootView, id);
      if (line6 == null) {
        break missingId;
      }

      id = ResourceIds.line7;
      View line7 = ViewBindings.findChildViewById(rootView, id);
      if (line7 == null) {
        break missingId;
      }

      id = ResourceIds.line8;
      View line8 = ViewBindings.findChildViewById(rootView, id);
      if (line8 == null) {
        break missingId;
      }

      id = ResourceIds.line9;
      View line9 = ViewBindings.findChildViewById(rootView, id);
      if (line9 == null) {
        break missingId;
      }

      // The LinearLayout rows are resolved from here, cuff rows first. Because each null result
      // breaks out at once, a later group is checked only after every earlier lookup has
      // succeeded.
      id = ResourceIds.llBPCuff1;
      LinearLayout llBPCuff1 = ViewBindings.findChildViewById(rootView, id);
      if (llBPCuff1 == null) {
        break missingId;
      }

      id = ResourceIds.llBPCuff2;
      LinearLayout llBPCuff2 = ViewBindings.findChildViewById(rootView, id);
      if (llBPCuff2 == null) {
        break missingId;
      }

      id = ResourceIds.llBPCuff3;
      LinearLayout llBPCuff3 = ViewBindings.findChildViewById(rootView, id);
      if (llBPCuff3 == null) {
        break missingId;
      }

      id = ResourceIds.llBPCuff4;
      LinearLayout llBPCuff4 = ViewBindings.findChildViewById(rootView, id);
      if (llBPCuff4 == null) {
        break missingId;
      }

      id = ResourceIds.llBPCuffDiaAvg;
      LinearLayout llBPCuffDiaAvg = ViewBindings.findChildViewById(rootView, id);
      if (llBPCuffDiaAvg == null) {
        break missingId;
      }

      id = ResourceIds.llBPCuffDiaMax;
      LinearLayout llBPCuffDiaMax = ViewBindings.findChildViewById(rootView, id);
      if (llBPCuffDiaMax == null) {
        break missingId;
      }

      id = ResourceIds.llBPCuffDiaMin;
      LinearLayout llBPCuffDiaMin = ViewBindings.findChildViewById(rootView, id);
      if (llBPCuffDiaMin == null) {
        break missingId;
      }

      id = ResourceIds.llBPCuffSysAvg;
      LinearLayout llBPCuffSysAvg = ViewBindings.findChildViewById(rootView, id);
      if (llBPCuffSysAvg == null) {
        break missingId;
      }

      id = ResourceIds.llBPCuffSysMax;
      LinearLayout llBPCuffSysMax = ViewBindings.findChildViewById(rootView, id);
      if (llBPCuffSysMax == null) {
        break missingId;
      }

      id = ResourceIds.llBPCuffSysMin;
      LinearLayout llBPCuffSysMin = ViewBindings.findChildViewById(rootView, id);
      if (llBPCuffSysMin == null) {
        break missingId;
      }

      // The ECG rows come next, in name order: the numbered rows first, then Avg, Count,
      // HighPeriod, LowPeriod, Max, Min and Status.
      id = ResourceIds.llECG1;
      LinearLayout llECG1 = ViewBindings.findChildViewById(rootView, id);
      if (llECG1 == null) {
        break missingId;
      }

      id = ResourceIds.llECG2;
      LinearLayout llECG2 = ViewBindings.findChildViewById(rootView, id);
      if (llECG2 == null) {
        break missingId;
      }

      id = ResourceIds.llECG3;
      LinearLayout llECG3 = ViewBindings.findChildViewById(rootView, id);
      if (llECG3 == null) {
        break missingId;
      }

      id = ResourceIds.llECGAvg;
      LinearLayout llECGAvg = ViewBindings.findChildViewById(rootView, id);
      if (llECGAvg == null) {
        break missingId;
      }

      id = ResourceIds.llECGCount;
      LinearLayout llECGCount = ViewBindings.findChildViewById(rootView, id);
      if (llECGCount == null) {
        break missingId;
      }

      id = ResourceIds.llECGHighPeriod;
      LinearLayout llECGHighPeriod = ViewBindings.findChildViewById(rootView, id);
      if (llECGHighPeriod == null) {
        break missingId;
      }

      id = ResourceIds.llECGLowPeriod;
      LinearLayout llECGLowPeriod = ViewBindings.findChildViewById(rootView, id);
      if (llECGLowPeriod == null) {
        break missingId;
      }

      id = ResourceIds.llECGMax;
      LinearLayout llECGMax = ViewBindings.findChildViewById(rootView, id);
      if (llECGMax == null) {
        break missingId;
      }

      id = ResourceIds.llECGMin;
      LinearLayout llECGMin = ViewBindings.findChildViewById(rootView, id);
      if (llECGMin == null) {
        break missingId;
      }

      id = ResourceIds.llECGStatus;
      LinearLayout llECGStatus = ViewBindings.findChildViewById(rootView, id);
      if (llECGStatus == null) {
        break missingId;
      }

      // The respiration rows follow the same pattern. Their order here must match the llResp
      // parameters in the constructor, because the call at the end passes them by position.
      id = ResourceIds.llResp1;
      LinearLayout llResp1 = ViewBindings.findChildViewById(rootView, id);
      if (llResp1 == null) {
        break missingId;
      }

      id = ResourceIds.llResp2;
      LinearLayout llResp2 = ViewBindings.findChildViewById(rootView, id);
      if (llResp2 == null) {
        break missingId;
      }

      id = ResourceIds.llResp3;
      LinearLayout llResp3 = ViewBindings.findChildViewById(rootView, id);
      if (llResp3 == null) {
        break missingId;
      }

      id = ResourceIds.llRespAvg;
      LinearLayout llRespAvg = ViewBindings.findChildViewById(rootView, id);
      if (llRespAvg == null) {
        break missingId;
      }

      id = ResourceIds.llRespCount;
      LinearLayout llRespCount = ViewBindings.findChildViewById(rootView, id);
      if (llRespCount == null) {
        break missingId;
      }

      id = ResourceIds.llRespHigh;
      LinearLayout llRespHigh = ViewBindings.findChildViewById(rootView, id);
      if (llRespHigh == null) {
        break missingId;
      }

      id = ResourceIds.llRespHighPeriod;
      LinearLayout llRespHighPeriod = ViewBindings.findChildViewById(rootView, id);
      if (llRespHighPeriod == null) {
        break missingId;
      }

      id = ResourceIds.llRespLowPeriod;
      LinearLayout llRespLowPeriod = ViewBindings.findChildViewById(rootView, id);
      if (llRespLowPeriod == null) {
        break missingId;
      }

      id = ResourceIds.llRespMin;
      LinearLayout llRespMin = ViewBindings.findChildViewById(rootView, id);
      if (llRespMin == null) {
        break missingId;
      }

      id = ResourceIds.llRespStatus;
      LinearLayout llRespStatus = ViewBindings.findChildViewById(rootView, id);
      if (llRespStatus == null) {
        break missingId;
      }

      // The Spo2 row lookups run in name order, so Avg, Max and Min are checked before One, Status
      // and Two.
      id = ResourceIds.llSpo2Avg;
      LinearLayout llSpo2Avg = ViewBindings.findChildViewById(rootView, id);
      if (llSpo2Avg == null) {
        break missingId;
      }

      id = ResourceIds.llSpo2Max;
      LinearLayout llSpo2Max = ViewBindings.findChildViewById(rootView, id);
      if (llSpo2Max == null) {
        break missingId;
      }

      id = ResourceIds.llSpo2Min;
      LinearLayout llSpo2Min = ViewBindings.findChildViewById(rootView, id);
      if (llSpo2Min == null) {
        break missingId;
      }

      id = ResourceIds.llSpo2One;
      LinearLayout llSpo2One = ViewBindings.findChildViewById(rootView, id);
      if (llSpo2One == null) {
        break missingId;
      }

      id = ResourceIds.llSpo2Status;
      LinearLayout llSpo2Status = ViewBindings.findChildViewById(rootView, id);
      if (llSpo2Status == null) {
        break missingId;
      }

      id = ResourceIds.llSpo2Two;
      LinearLayout llSpo2Two = ViewBindings.findChildViewById(rootView, id);
      if (llSpo2Two == null) {
        break missingId;
      }

      // The temperature rows are the last LinearLayout lookups before the toolbar.
      id = ResourceIds.llTemp1;
      LinearLayout llTemp1 = ViewBindings.findChildViewById(rootView, id);
      if (llTemp1 == null) {
        break missingId;
      }

      id = ResourceIds.llTempAvg;
      LinearLayout llTempAvg = ViewBindings.findChildViewById(rootView, id);
      if (llTempAvg == null) {
        break missingId;
      }

      id = ResourceIds.llTempMax;
      LinearLayout llTempMax = ViewBindings.findChildViewById(rootView, id);
      if (llTempMax == null) {
        break missingId;
      }

      id = ResourceIds.llTempMin;
      LinearLayout llTempMin = ViewBindings.findChildViewById(rootView, id);
      if (llTempMin == null) {
        break missingId;
      }

      // The lookup casts to CustomToolbar. A different toolbar class under this id throws
      // ClassCastException rather than breaking to the missing-view message.
      id = ResourceIds.titleBar;
      CustomToolbar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The TextView lookups begin here. The cast checks assignability, so a view whose class
      // extends TextView, such as a Button, also passes.
      id = ResourceIds.tvBPCuffIndicator;
      TextView tvBPCuffIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvBPCuffIndicator == null) {
        break missingId;
      }

      id = ResourceIds.tvBPCuffTime;
      TextView tvBPCuffTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBPCuffTime == null) {
        break missingId;
      }

      id = ResourceIds.tvBPCuffTimeTitle;
      TextView tvBPCuffTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBPCuffTimeTitle == null) {
        break missingId;
      }

      // The ECG text lookups alternate between values and their Title, Time and Range companions,
      // in name order. Each one is required on its own.
      id = ResourceIds.tvECGAvg;
      TextView tvECGAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvECGAvg == null) {
        break missingId;
      }

      id = ResourceIds.tvECGAvgTitle;
      TextView tvECGAvgTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvECGAvgTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvECGCount;
      TextView tvECGCount = ViewBindings.findChildViewById(rootView, id);
      if (tvECGCount == null) {
        break missingId;
      }

      id = ResourceIds.tvECGCountTitle;
      TextView tvECGCountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvECGCountTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvECGHighPeriod;
      TextView tvECGHighPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvECGHighPeriod == null) {
        break missingId;
      }

      id = ResourceIds.tvECGHighPeriodTitle;
      TextView tvECGHighPeriodTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvECGHighPeriodTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvECGLowPeriod;
      TextView tvECGLowPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvECGLowPeriod == null) {
        break missingId;
      }

      id = ResourceIds.tvECGLowPeriodTitle;
      TextView tvECGLowPeriodTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvECGLowPeriodTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvECGMax;
      TextView tvECGMax = ViewBindings.findChildViewById(rootView, id);
      if (tvECGMax == null) {
        break missingId;
      }

      id = ResourceIds.tvECGMaxTime;
      TextView tvECGMaxTime = ViewBindings.findChildViewById(rootView, id);
      if (tvECGMaxTime == null) {
        break missingId;
      }

      id = ResourceIds.tvECGMaxTitle;
      TextView tvECGMaxTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvECGMaxTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvECGMin;
      TextView tvECGMin = ViewBindings.findChildViewById(rootView, id);
      if (tvECGMin == null) {
        break missingId;
      }

      id = ResourceIds.tvECGMinTime;
      TextView tvECGMinTime = ViewBindings.findChildViewById(rootView, id);
      if (tvECGMinTime == null) {
        break missingId;
      }

      id = ResourceIds.tvECGMinTitle;
      TextView tvECGMinTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvECGMinTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvECGRange;
      TextView tvECGRange = ViewBindings.findChildViewById(rootView, id);
      if (tvECGRange == null) {
        break missingId;
      }

      id = ResourceIds.tvECGStatus;
      TextView tvECGStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvECGStatus == null) {
        break missingId;
      }

      id = ResourceIds.tvECGStatusTitle;
      TextView tvECGStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvECGStatusTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvECGTime;
      TextView tvECGTime = ViewBindings.findChildViewById(rootView, id);
      if (tvECGTime == null) {
        break missingId;
      }

      id = ResourceIds.tvECGTimeTitle;
      TextView tvECGTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvECGTimeTitle == null) {
        break missingId;
      }

      // The health indicator text and title are looked up here. The plain-View health indicator is
      // resolved separately near the end.
      id = ResourceIds.tvHealthIndicator;
      TextView tvHealthIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvHealthIndicator == null) {
        break missingId;
      }

      id = ResourceIds.tvHealthTitle;
      TextView tvHealthTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHealthTitle == null) {
        break missingId;
      }

      // The tvPCuff lookups sit here, after tvHealth, because of name order. Searching for
      // tvBPCuff finds only the indicator and time fields above.
      id = ResourceIds.tvPCuffDiaAvgValue;
      TextView tvPCuffDiaAvgValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPCuffDiaAvgValue == null) {
        break missingId;
      }

      id = ResourceIds.tvPCuffDiaMaxTime;
      TextView tvPCuffDiaMaxTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPCuffDiaMaxTime == null) {
        break missingId;
      }

      id = ResourceIds.tvPCuffDiaMaxValue;
      TextView tvPCuffDiaMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPCuffDiaMaxValue == null) {
        break missingId;
      }

      id = ResourceIds.tvPCuffDiaMinTime;
      TextView tvPCuffDiaMinTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPCuffDiaMinTime == null) {
        break missingId;
      }

      id = ResourceIds.tvPCuffDiaMinValue;
      TextView tvPCuffDiaMinValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPCuffDiaMinValue == null) {
        break missingId;
      }

      id = ResourceIds.tvPCuffSysAvgValue;
      TextView tvPCuffSysAvgValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPCuffSysAvgValue == null) {
        break missingId;
      }

      id = ResourceIds.tvPCuffSysMaxTime;
      TextView tvPCuffSysMaxTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPCuffSysMaxTime == null) {
        break missingId;
      }

      id = ResourceIds.tvPCuffSysMaxValue;
      TextView tvPCuffSysMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPCuffSysMaxValue == null) {
        break missingId;
      }

      id = ResourceIds.tvPCuffSysMinTime;
      TextView tvPCuffSysMinTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPCuffSysMinTime == null) {
        break missingId;
      }

      id = ResourceIds.tvPCuffSysMinValue;
      TextView tvPCuffSysMinValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPCuffSysMinValue == null) {
        break missingId;
      }

      // The respiration text lookups follow, ending with Status and StatusTitle before tvShare.
      id = ResourceIds.tvRespAvg;
      TextView tvRespAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvRespAvg == null) {
        break missingId;
      }

      id = ResourceIds.tvRespAvgTitle;
      TextView tvRespAvgTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRespAvgTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvRespCount;
      TextView tvRespCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRespCount == null) {
        break missingId;
      }

      id = ResourceIds.tvRespCountTitle;
      TextView tvRespCountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRespCountTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvRespHighPeriod;
      TextView tvRespHighPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvRespHighPeriod == null) {
        break missingId;
      }

      id = ResourceIds.tvRespHighPeriodTitle;
      TextView tvRespHighPeriodTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRespHighPeriodTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvRespIndicator;
      TextView tvRespIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvRespIndicator == null) {
        break missingId;
      }

      id = ResourceIds.tvRespLowPeriod;
      TextView tvRespLowPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvRespLowPeriod == null) {
        break missingId;
      }

      id = ResourceIds.tvRespLowPeriodTitle;
      TextView tvRespLowPeriodTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRespLowPeriodTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvRespMax;
      TextView tvRespMax = ViewBindings.findChildViewById(rootView, id);
      if (tvRespMax == null) {
        break missingId;
      }

      id = ResourceIds.tvRespMaxTime;
      TextView tvRespMaxTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRespMaxTime == null) {
        break missingId;
      }

      id = ResourceIds.tvRespMaxTitle;
      TextView tvRespMaxTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRespMaxTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvRespMin;
      TextView tvRespMin = ViewBindings.findChildViewById(rootView, id);
      if (tvRespMin == null) {
        break missingId;
      }

      id = ResourceIds.tvRespMinTime;
      TextView tvRespMinTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRespMinTime == null) {
        break missingId;
      }

      id = ResourceIds.tvRespMinTitle;
      TextView tvRespMinTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRespMinTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvRespRange;
      TextView tvRespRange = ViewBindings.findChildViewById(rootView, id);
      if (tvRespRange == null) {
        break missingId;
      }

      id = ResourceIds.tvRespStatus;
      TextView tvRespStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRespStatus == null) {
        break missingId;
      }

      id = ResourceIds.tvRespStatusTitle;
      TextView tvRespStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRespStatusTitle == null) {
        break missingId;
      }

      // A missing share text stops binding just as a missing data field does. bind treats no view
      // as optional.
      id = ResourceIds.tvShare;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      // The Spo2 text lookups run from Avg through TimeTitle in name order.
      id = ResourceIds.tvSpo2Avg;
      TextView tvSpo2Avg = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2Avg == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2AvgTitle;
      TextView tvSpo2AvgTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2AvgTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2Indicator;
      TextView tvSpo2Indicator = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2Indicator == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2Max;
      TextView tvSpo2Max = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2Max == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2MaxTime;
      TextView tvSpo2MaxTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2MaxTime == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2MaxTitle;
      TextView tvSpo2MaxTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2MaxTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2Min;
      TextView tvSpo2Min = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2Min == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2MinTime;
      TextView tvSpo2MinTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2MinTime == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2MinTitle;
      TextView tvSpo2MinTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2MinTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2Range;
      TextView tvSpo2Range = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2Range == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2Status;
      TextView tvSpo2Status = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2Status == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2StatusTitle;
      TextView tvSpo2StatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2StatusTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2Time;
      TextView tvSpo2Time = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2Time == null) {
        break missingId;
      }

      id = ResourceIds.tvSpo2TimeTitle;
      TextView tvSpo2TimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSpo2TimeTitle == null) {
        break missingId;
      }

      // Only the suggestion title is looked up. No other view with that prefix is bound.
      id = ResourceIds.tvSuggestionTitle;
      TextView tvSuggestionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggestionTitle == null) {
        break missingId;
      }

      // The temperature text lookups include Range, Time and TimeTitle, but no Status.
      id = ResourceIds.tvTempAvg;
      TextView tvTempAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvTempAvg == null) {
        break missingId;
      }

      id = ResourceIds.tvTempAvgTitle;
      TextView tvTempAvgTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTempAvgTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvTempIndicator;
      TextView tvTempIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvTempIndicator == null) {
        break missingId;
      }

      id = ResourceIds.tvTempMax;
      TextView tvTempMax = ViewBindings.findChildViewById(rootView, id);
      if (tvTempMax == null) {
        break missingId;
      }

      id = ResourceIds.tvTempMaxTime;
      TextView tvTempMaxTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTempMaxTime == null) {
        break missingId;
      }

      id = ResourceIds.tvTempMaxTitle;
      TextView tvTempMaxTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTempMaxTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvTempMin;
      TextView tvTempMin = ViewBindings.findChildViewById(rootView, id);
      if (tvTempMin == null) {
        break missingId;
      }

      id = ResourceIds.tvTempMinTime;
      TextView tvTempMinTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTempMinTime == null) {
        break missingId;
      }

      id = ResourceIds.tvTempMinTitle;
      TextView tvTempMinTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTempMinTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvTempRange;
      TextView tvTempRange = ViewBindings.findChildViewById(rootView, id);
      if (tvTempRange == null) {
        break missingId;
      }

      id = ResourceIds.tvTempTime;
      TextView tvTempTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTempTime == null) {
        break missingId;
      }

      id = ResourceIds.tvTempTimeTitle;
      TextView tvTempTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTempTimeTitle == null) {
        break missingId;
      }

      // The page-level time, title and user texts are resolved after every group text.
      id = ResourceIds.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = ResourceIds.tvTimeTitle;
      TextView tvTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = ResourceIds.tvUser;
      TextView tvUser = ViewBindings.findChildViewById(rootView, id);
      if (tvUser == null) {
        break missingId;
      }

      id = ResourceIds.tvUserTitle;
      TextView tvUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUserTitle == null) {
        break missingId;
      }

      // For these plain View lookups any class passes the cast, so for these ids only absence can
      // fail the binding.
      id = ResourceIds.vBPCuffIndicator;
      View vBPCuffIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vBPCuffIndicator == null) {
        break missingId;
      }

      id = ResourceIds.vHealthIndicator;
      View vHealthIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vHealthIndicator == null) {
        break missingId;
      }

      id = ResourceIds.vRespIndicator;
      View vRespIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vRespIndicator == null) {
        break missingId;
      }

      id = ResourceIds.vSpo2Indicator;
      View vSpo2Indicator = ViewBindings.findChildViewById(rootView, id);
      if (vSpo2Indicator == null) {
        break missingId;
      }

      // This is the last lookup. Once it passes, every local from cl onward is non-null.
      id = ResourceIds.vTempIndicator;
      View vTempIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vTempIndicator == null) {
        break missingId;
      }

      // Reached only when every lookup has found its view. rootView is cast to LinearLayout here,
      // after all lookups, so a root of another class throws ClassCastException at this point. The
      // arguments are positional and must follow the constructor's parameter order exactly.
      return new ActivityReportChBinding((LinearLayout) rootView, cl, line1, line10, line11,
          line12, line13, line14, line15, line16, line2, line3, line4, line5, line6, line7, line8,
          line9,
          llBPCuff1, llBPCuff2, llBPCuff3, llBPCuff4, llBPCuffDiaAvg, llBPCuffDiaMax, llBPCuffDiaMin,
          llBPCuffSysAvg, llBPCuffSysMax, llBPCuffSysMin, llECG1, llECG2, llECG3, llECGAvg,
          llECGCount, llECGHighPeriod, llECGLowPeriod, llECGMax, llECGMin, llECGStatus, llResp1,
          llResp2, llResp3, llRespAvg, llRespCount, llRespHigh, llRespHighPeriod, llRespLowPeriod,
          llRespMin, llRespStatus, llSpo2Avg, llSpo2Max, llSpo2Min, llSpo2One, llSpo2Status,
          llSpo2Two, llTemp1, llTempAvg, llTempMax, llTempMin, titleBar, tvBPCuffIndicator,
          tvBPCuffTime, tvBPCuffTimeTitle, tvECGAvg, tvECGAvgTitle, tvECGCount, tvECGCountTitle,
          tvECGHighPeriod, tvECGHighPeriodTitle, tvECGLowPeriod, tvECGLowPeriodTitle, tvECGMax,
          tvECGMaxTime, tvECGMaxTitle, tvECGMin, tvECGMinTime, tvECGMinTitle, tvECGRange,
          tvECGStatus, tvECGStatusTitle, tvECGTime, tvECGTimeTitle, tvHealthIndicator, tvHealthTitle,
          tvPCuffDiaAvgValue, tvPCuffDiaMaxTime, tvPCuffDiaMaxValue, tvPCuffDiaMinTime,
          tvPCuffDiaMinValue, tvPCuffSysAvgValue, tvPCuffSysMaxTime, tvPCuffSysMaxValue,
          tvPCuffSysMinTime, tvPCuffSysMinValue, tvRespAvg, tvRespAvgTitle, tvRespCount,
          tvRespCountTitle, tvRespHighPeriod, tvRespHighPeriodTitle, tvRespIndicator,
          tvRespLowPeriod, tvRespLowPeriodTitle, tvRespMax, tvRespMaxTime, tvRespMaxTitle,
          tvRespMin, tvRespMinTime, tvRespMinTitle, tvRespRange, tvRespStatus, tvRespStatusTitle,
          tvShare, tvSpo2Avg, tvSpo2AvgTitle, tvSpo2Indicator, tvSpo2Max, tvSpo2MaxTime,
          tvSpo2MaxTitle, tvSpo2Min, tvSpo2MinTime, tvSpo2MinTitle, tvSpo2Range, tvSpo2Status,
          tvSpo2StatusTitle, tvSpo2Time, tvSpo2TimeTitle, tvSuggestionTitle, tvTempAvg, tvTempAvgTitle,
          tvTempIndicator, tvTempMax, tvTempMaxTime, tvTempMaxTitle, tvTempMin, tvTempMinTime,
          tvTempMinTitle, tvTempRange, tvTempTime, tvTempTimeTitle, tvTime, tvTimeTitle, tvTitle,
          tvUser, tvUserTitle, vBPCuffIndicator, vHealthIndicator, vRespIndicator, vSpo2Indicator,
          vTempIndicator);
    }
    // Runs only after a break. getResourceName turns the int id into its package:type/entry name,
    // so the message shows a readable id. If the int is not a known resource, this call throws
    // Resources.NotFoundException instead of the exception below.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null. A missing view always ends in this unchecked exception, which also
    // propagates out of both inflate overloads, so callers get either a complete binding or an
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
