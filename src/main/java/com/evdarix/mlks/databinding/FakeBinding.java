/*
 * Wraps a small layout with a LinearLayout root holding a single TextView. inflate inflates
 * without attaching, optionally adds the view to the parent, then calls bind. bind looks up
 * description1 and throws a NullPointerException with the resource name if it is absent, or a
 * ClassCastException if the root is not a LinearLayout.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

public final class FakeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView description1;

    public FakeBinding(@NonNull LinearLayout rootView, @NonNull TextView description1) {
        this.root = rootView;
        this.description1 = description1;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static FakeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FakeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with the parent but not attaching keeps the parent's layout params. A null
        // parent with attachToParent true fails at addView.
        View root = inflater.inflate(AppResources.layout.fake, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FakeBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets a missing child skip the constructor and reach the error path
        // with its id.
        missingId:
        {
            TextView description1 = ViewBindings.findChildViewById(rootView, AppResources.id.description1);
            if (description1 == null) {
                id = AppResources.id.description1;
                break missingId;
            }

            // The root must be a LinearLayout or this cast throws.
            return new FakeBinding((LinearLayout) rootView, description1);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
