/*
 * Shows one saved wallpaper's details in a dialog fragment: newInstance stores the item in a
 * field, and onCreateView inflates the layout through data binding and copies the item's values
 * into the text views, formatting size and time for display.
 */
package com.soltara.a4kanime.dialog.avloading;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.anime.wallpaper.uhd.R;
import com.soltara.a4kanime.databinding.FragmentDialogDetailsBinding;
import com.soltara.a4kanime.model.ImageItem;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows the details of a saved wallpaper: title, resolution, size, path and date. With no image
 * the fields stay empty.
 */
public class ImageOptionsDialog extends DialogFragment {
    /**
     * Kept only in a plain field, not in the fragment's arguments, so a dialog the system
     * recreates has null here and shows empty fields.
     */
    private ImageItem image;

    public static ImageOptionsDialog newInstance(ImageItem image) {
        ImageOptionsDialog dialog = new ImageOptionsDialog();
        dialog.image = image;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FragmentDialogDetailsBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dialog_details, container, false);
        if (image != null) {
            binding.titleText.setText(image.title);
            binding.resolutionText.setText(image.resolution);
            // The byte count becomes a readable size with a unit suffix, formatted for the
            // context's locale.
            binding.sizeText.setText(Formatter.formatFileSize(inflater.getContext(), image.size));
            binding.pathText.setText(image.path);
            // lastModified is read as milliseconds since the epoch; date and time use the default
            // locale and time zone.
            binding.dateText.setText(DateFormat.getDateTimeInstance().format(new Date(image.lastModified)));
        }
        binding.closeButton.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }
}
