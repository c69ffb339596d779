/*
 * Holds the details dialog's five text views and its close control, each found by id in the
 * inflated root when the binding is built; the dialog fills the texts and wires the control.
 */
package com.soltara.a4kanime.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.anime.wallpaper.uhd.R;

/**
 * The views of fragment_dialog_details that ImageOptionsDialog uses.
 */
public class FragmentDialogDetailsBinding extends ViewDataBinding {
    public final TextView titleText;
    public final TextView resolutionText;
    public final TextView sizeText;
    public final TextView pathText;
    public final TextView dateText;
    /**
     * Typed as a plain View, so any clickable view in the layout can serve as the close control.
     */
    public final View closeButton;

    public FragmentDialogDetailsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        titleText = root.findViewById(R.id.title_text);
        resolutionText = root.findViewById(R.id.resolution_text);
        sizeText = root.findViewById(R.id.size_text);
        pathText = root.findViewById(R.id.path_text);
        dateText = root.findViewById(R.id.date_text);
        closeButton = root.findViewById(R.id.close_button);
    }
}
