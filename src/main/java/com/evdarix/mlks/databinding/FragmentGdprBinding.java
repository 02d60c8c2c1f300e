/*
 * Binds the GDPR consent layout: two button-like text views, a continue-without-accepting
 * container, an inner container and a title. Callers either inflate the layout, which builds the
 * tree and hands it to bind, or bind an existing tree. bind finds the five children by ID in a
 * fixed order and returns a filled holder only when all exist. A missing child ends the search and
 * raises an exception naming its resource.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

/**
 * The type Fragment gdpr binding.
 */
public final class FragmentGdprBinding implements ViewBinding {
    /**
     * The Root.
     */
    @NonNull
    public final ConstraintLayout root;

    /**
     * The Accept all button.
     */
    @NonNull
    public final TextView acceptAllButton;

    /**
     * The Configure button.
     */
    @NonNull
    public final TextView configureButton;

    /**
     * The Continue without accepting.
     */
    @NonNull
    public final LinearLayout continueWithoutAccepting;

    /**
     * The Gdpr container.
     */
    @NonNull
    public final ConstraintLayout gdprContainer;

    /**
     * The Gdpr title.
     */
    @NonNull
    public final TextView gdprTitle;

    /**
     * Stores the views without checks. Both root and gdprContainer are ConstraintLayouts, but bind
     * takes root from its argument and gdprContainer from a child lookup beneath it.
     */
    public FragmentGdprBinding(@NonNull ConstraintLayout rootView, @NonNull TextView acceptAllButton, @NonNull TextView configureButton, @NonNull LinearLayout continueWithoutAccepting, @NonNull ConstraintLayout gdprContainer, @NonNull TextView gdprTitle) {
        this.root = rootView;
        this.acceptAllButton = acceptAllButton;
        this.configureButton = configureButton;
        this.continueWithoutAccepting = continueWithoutAccepting;
        this.gdprContainer = gdprContainer;
        this.gdprTitle = gdprTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentGdprBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing the parent with attach set to false gives the root layout parameters for that parent
     * while leaving it detached. It is added only on request, which needs a non-null parent.
     */
    @NonNull
    public static FragmentGdprBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppResources.layout.fragment_gdpr, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookup order decides which missing view is reported. With accept_all_button and
     * configure_button present but continue_without_accepting absent, the error names
     * continue_without_accepting even if later views are missing too.
     */
    @NonNull
    public static FragmentGdprBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = AppResources.id.accept_all_button;
            TextView acceptAllButton = ViewBindings.findChildViewById(rootView, id);
            if (acceptAllButton == null) {
                break missingId;
            }

            id = AppResources.id.configure_button;
            TextView configureButton = ViewBindings.findChildViewById(rootView, id);
            if (configureButton == null) {
                break missingId;
            }

            id = AppResources.id.continue_without_accepting;
            LinearLayout continueWithoutAccepting = ViewBindings.findChildViewById(rootView, id);
            if (continueWithoutAccepting == null) {
                break missingId;
            }

            id = AppResources.id.gdpr_container;
            ConstraintLayout gdprContainer = ViewBindings.findChildViewById(rootView, id);
            if (gdprContainer == null) {
                break missingId;
            }

            id = AppResources.id.gdpr_title;
            TextView gdprTitle = ViewBindings.findChildViewById(rootView, id);
            if (gdprTitle == null) {
                break missingId;
            }

            return new FragmentGdprBinding((ConstraintLayout) rootView, acceptAllButton, configureButton, continueWithoutAccepting, gdprContainer, gdprTitle);
        }
        // getResourceName yields the package-qualified entry name, so the message identifies the
        // layout child rather than showing a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
