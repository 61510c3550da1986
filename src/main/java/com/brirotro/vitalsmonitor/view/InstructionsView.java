/*
 * Builds a vertical stack of child views from a list of typed instruction entries: images, two
 * title styles, plain text, and a text form whose string resource is rewritten into HTML with
 * tappable links. Each setData call appends views, since nothing is removed first. Margins are
 * given in dp and converted to pixels for each entry.
 */
package com.brirotro.vitalsmonitor.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirotro.vitalsmonitor.model.InstructionsModel;

import java.util.List;

import app.bp.UnitConverter;

public class InstructionsView extends LinearLayout {

    /**
     * Used to load string resources in the link-text branch.
     */
    private Context context;

    public InstructionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public InstructionsView(Context context) {
        super(context);
        this.context = context;
    }

    public void setData(List<InstructionsModel> data) {
        setOrientation(VERTICAL);
        // Orientation is set before the null check, so even a null call leaves the layout
        // vertical.
        if (data == null) {
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            // A fresh LayoutParams for every entry, since margins and gravity differ by type.
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Each entry's type is compared with the constants on the model's companion; a type
            // matching none of them falls through to the plain-text branch at the end.
            if (data.get(i).getType() == InstructionsModel.CREATOR.getIMAGE()) {
                lp.topMargin = UnitConverter.INSTANCE.dpToPx(10);
                ImageView view = new ImageView(getContext());
                view.setImageResource(data.get(i).getResource());
                lp.gravity = Gravity.CENTER;
                addView(view, lp);
            } else if (data.get(i).getType() == InstructionsModel.CREATOR.getTITLE()) {
                lp.topMargin = UnitConverter.INSTANCE.dpToPx(20);
                TextView view = new TextView(getContext());
                // Here getResource is passed to setText as a resource id; in the image branch the
                // same field is a drawable id.
                view.setText(data.get(i).getResource());
                // Fake bold thickens the glyph strokes on the paint rather than selecting a bold
                // typeface.
                view.getPaint().setFakeBoldText(true);
                view.setTextColor(Color.parseColor("#3A3A3A"));
                view.setTextSize(16);
                lp.gravity = Gravity.LEFT;
                addView(view, lp);
            } else if (data.get(i).getType() == InstructionsModel.CREATOR.getTITLE_BIG()) {
                lp.topMargin = UnitConverter.INSTANCE.dpToPx(24);
                // Big titles are the only entries with a bottom margin, separating them from the
                // next item.
                lp.bottomMargin = UnitConverter.INSTANCE.dpToPx(20);
                TextView view = new TextView(getContext());
                view.setText(data.get(i).getResource());
                view.getPaint().setFakeBoldText(true);
                view.setTextColor(Color.parseColor("#333333"));
                view.setTextSize(20);
                lp.gravity = Gravity.LEFT;
                addView(view, lp);
            } else if (data.get(i).getType() == InstructionsModel.CREATOR.getLLS_TEXT()) {
                lp.topMargin = UnitConverter.INSTANCE.dpToPx(10);

                TextView view = new TextView(getContext());
                view.setTextColor(Color.parseColor("#3A3A3A"));
                view.setTextSize(16);
                // The string is loaded as text rather than set by id because it must be edited
                // before display.
                String text = context.getResources().getString(data.get(i).getResource());

                // Each replace wraps a known bracketed address or phone number in an anchor inside
                // an orange font tag, with phone numbers becoming tel: links. Text lacking these
                // patterns passes through unchanged.
                text = text.replace("[http://www.fda.gov/Drugs/DrugSafety/ucm085729.htm]","<font color=\"#ff4c00\"></color><a href= \"http://www.fda.gov/Drugs/DrugSafety/ucm085729.htm\">http://www.fda.gov/Drugs/DrugSafety/ucm085729.htm</a></font>");
                text = text.replace("[http://www.fda.gov/Safety/MedWatch]","<font color=\"#ff4c00\"></color><a href= \"http://www.fda.gov/Safety/MedWatch\">http://www.fda.gov/Safety/MedWatch</a></font>");
                text = text.replace("1-800-332-1088","<font color=\"#ff4c00\"></color><a href= \"tel:1-800-332-1088\">1-800-332-1088</a></font>");
                text = text.replace("[https://www.poisonhelp.org/help]","<font color=\"#ff4c00\"></color><a href= \"https://www.poisonhelp.org/help\">https://www.poisonhelp.org/help</a></font>");
                text = text.replace("[http://goo.gl/c4Rm4p]","<font color=\"#ff4c00\"></color><a href= \"http://goo.gl/c4Rm4p\">http://goo.gl/c4Rm4p</a></font>");
                text = text.replace("1-800-222-1222","<font color=\"#ff4c00\"></color><a href= \"tel:1-800-222-1222\">1-800-222-1222</a></font>");
                text = text.replace("[http://www.upandaway.org]","<font color=\"#ff4c00\"></color><a href= \"http://www.upandaway.org\">http://www.upandaway.org</a></font>");
                // Newlines become <br/> because HTML parsing would otherwise collapse them into
                // spaces.
                text = text.replaceAll("\n","<br/>");

                view.setText(Html.fromHtml(text));
                // Without LinkMovementMethod the anchors render but do not respond to taps.
                view.setMovementMethod(LinkMovementMethod.getInstance());
                lp.gravity = Gravity.LEFT;
                addView(view, lp);
            } else {
                lp.topMargin = UnitConverter.INSTANCE.dpToPx(10);
                TextView view = new TextView(getContext());
                view.setText(data.get(i).getResource());
                view.setTextColor(Color.parseColor("#3A3A3A"));
                view.setTextSize(16);
                lp.gravity = Gravity.LEFT;
                addView(view, lp);
            }

        }
    }
}
