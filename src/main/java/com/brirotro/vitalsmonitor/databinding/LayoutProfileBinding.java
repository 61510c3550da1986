/*
 * Binds the profile layout, a LinearLayout root with eleven child views that include two
 * DecimalEditText inputs, to an object with one public final field per child. Both inflate
 * overloads inflate the layout resource and pass the result to bind. bind resolves every child by
 * ID and returns a complete instance, or throws a NullPointerException naming the first missing
 * ID.
 */
package com.brirotro.vitalsmonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirotro.vitalsmonitor.view.DecimalEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.Ids;

public final class LayoutProfileBinding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout and returned as is by getRoot.
   */
  private final LinearLayout rootView;

  /**
   * Typed as LinearLayout despite the bt prefix, as btGender is too.
   */
  public final LinearLayout btBirth;

  public final LinearLayout btGender;

  public final EditText edFirstName;

  /**
   * The cast in bind needs the view under this ID to be a DecimalEditText or a subclass of it, and
   * the same holds for edWeight.
   */
  public final DecimalEditText edHeight;

  public final EditText edLastName;

  public final EditText edLocation;

  public final DecimalEditText edWeight;

  public final TextView tvBirth;

  public final TextView tvFirstNameTitle;

  public final TextView tvGender;

  public final TextView tvLastNameTitle;

  /**
   * Private, so instances come only from bind, which guarantees that every argument is non-null.
   */
  private LayoutProfileBinding(LinearLayout rootView, LinearLayout btBirth, LinearLayout btGender, EditText edFirstName, DecimalEditText edHeight, EditText edLastName, EditText edLocation, DecimalEditText edWeight, TextView tvBirth, TextView tvFirstNameTitle, TextView tvGender, TextView tvLastNameTitle) {
    this.rootView = rootView;
    this.btBirth = btBirth;
    this.btGender = btGender;
    this.edFirstName = edFirstName;
    this.edHeight = edHeight;
    this.edLastName = edLastName;
    this.edLocation = edLocation;
    this.edWeight = edWeight;
    this.tvBirth = tvBirth;
    this.tvFirstNameTitle = tvFirstNameTitle;
    this.tvGender = tvGender;
    this.tvLastNameTitle = tvLastNameTitle;
  }

  /**
   * Each check guards the next lookup, so lookups stop at the first absent ID. The root is cast to
   * LinearLayout, so a root of any other type throws ClassCastException.
   */
  public static LayoutProfileBinding bind(View view) {
    // i keeps the ID of the most recent lookup, so after a failure it names the view that was
    // missing.
    int i = ResourceIds.btBirth;
    LinearLayout linearLayout1 = (LinearLayout)ViewBindings.findChildViewById(view, i);
    if (linearLayout1 != null) {
      i = ResourceIds.btGender;
      LinearLayout linearLayout2 = (LinearLayout)ViewBindings.findChildViewById(view, i);
      if (linearLayout2 != null) {
        i = ResourceIds.edFirstName;
        EditText editText1 = (EditText)ViewBindings.findChildViewById(view, i);
        if (editText1 != null) {
          i = ResourceIds.edHeight;
          DecimalEditText decimalEditText1 = (DecimalEditText)ViewBindings.findChildViewById(view, i);
          if (decimalEditText1 != null) {
            i = ResourceIds.edLastName;
            EditText editText2 = (EditText)ViewBindings.findChildViewById(view, i);
            if (editText2 != null) {
              i = ResourceIds.edLocation;
              EditText editText3 = (EditText)ViewBindings.findChildViewById(view, i);
              if (editText3 != null) {
                i = ResourceIds.edWeight;
                DecimalEditText decimalEditText2 = (DecimalEditText)ViewBindings.findChildViewById(view, i);
                if (decimalEditText2 != null) {
                  i = ResourceIds.tvBirth;
                  TextView textView1 = (TextView)ViewBindings.findChildViewById(view, i);
                  if (textView1 != null) {
                    i = ResourceIds.tvFirstNameTitle;
                    TextView textView2 = (TextView)ViewBindings.findChildViewById(view, i);
                    if (textView2 != null) {
                      i = ResourceIds.tvGender;
                      TextView textView3 = (TextView)ViewBindings.findChildViewById(view, i);
                      if (textView3 != null) {
                        i = ResourceIds.tvLastNameTitle;
                        TextView textView4 = (TextView)ViewBindings.findChildViewById(view, i);
                        if (textView4 != null)
                          return new LayoutProfileBinding((LinearLayout)view, linearLayout1, linearLayout2, editText1, decimalEditText1, editText2, editText3, decimalEditText2, textView1, textView2, textView3, textView4); 
                      } 
                    } 
                  } 
                } 
              } 
            } 
          } 
        } 
      } 
    } 
    // For example, if edWeight is missing, the checks for btBirth through edLocation pass, i holds
    // ResourceIds.edWeight, and that resource name is put into the message.
    String resourceName = view.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  /**
   * Gives a root with no parent, which the caller must attach itself.
   */
  public static LayoutProfileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached and then calls addView, so bind always receives the layout root itself.
   * parent must be non-null when attachToParent is true.
   */
  public static LayoutProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(Ids.layout_profile, parent, false);
    if (attachToParent)
      parent.addView(view); 
    return bind(view);
  }

  @Override
  public LinearLayout getRoot() {
    return this.rootView;
  }
}
