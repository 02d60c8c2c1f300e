/*
 * Binds a button-with-icon layout whose views are inflated directly into a given parent, so the
 * binding's root is that parent rather than a new view. inflate therefore needs a non-null parent,
 * and bind then finds the icon ImageView inside it.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

/**
 * A button with an icon
 */
public final class ButtonIconBinding implements ViewBinding {
    @NonNull
    public final View root;

    /**
     * Icon of the button
     */
    @NonNull
    public final ImageView imageView;

    public ButtonIconBinding(@NonNull View rootView, @NonNull ImageView imageView) {
        this.root = rootView;
        this.imageView = imageView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ButtonIconBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Checked explicitly because @NonNull is not enforced at runtime; a null parent fails with
        // a clear message.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to the non-null parent, so the
        // parent itself is then bound.
        inflater.inflate(AppResources.layout.button_icon, parent);
        return bind(parent);
    }

    @NonNull
    public static ButtonIconBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            ImageView imageView = ViewBindings.findChildViewById(rootView, AppResources.id.imageView);
            if (imageView == null) {
                id = AppResources.id.imageView;
                break missingId;
            }

            // The root passed here is the parent view, not a view created by this layout.
            return new ButtonIconBinding(rootView, imageView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
