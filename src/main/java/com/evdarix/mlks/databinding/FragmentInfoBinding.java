/*
 * Binds the info fragment layout, whose only required child is a text view. inflate builds the
 * tree and hands it to bind. bind finds the child by ID and wraps it with the root, or throws,
 * naming the ID, when it is absent.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

/**
 * The type Fragment info binding.
 */
public final class FragmentInfoBinding implements ViewBinding {
    /**
     * The Root.
     */
    @NonNull
    public final ConstraintLayout root;

    /**
     * The Info text view.
     */
    @NonNull
    public final TextView infoTextView;

    public FragmentInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView infoTextView) {
        this.root = rootView;
        this.infoTextView = infoTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent requires a non-null parent. The inflater uses the parent only for
     * layout parameters, and the add happens here.
     */
    @NonNull
    public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppResources.layout.fragment_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * With one lookup, a failure always reports the infoTextView ID. The ConstraintLayout cast
     * happens only after the child is found, so a wrongly typed root gives a ClassCastException
     * instead.
     */
    @NonNull
    public static FragmentInfoBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = AppResources.id.infoTextView;
            TextView infoTextView = ViewBindings.findChildViewById(rootView, id);
            if (infoTextView == null) {
                break missingId;
            }

            return new FragmentInfoBinding((ConstraintLayout) rootView, infoTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
