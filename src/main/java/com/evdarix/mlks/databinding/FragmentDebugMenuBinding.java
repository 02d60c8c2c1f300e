/*
 * Binds the debug menu layout, exposing four text views for the database, info, logs and settings
 * entries as typed fields. inflate creates the tree and passes it to bind. bind looks up the four
 * children by ID in that order and either returns a filled holder or throws, naming the first
 * missing ID.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

/**
 * The type Fragment debug menu binding.
 */
public final class FragmentDebugMenuBinding implements ViewBinding {
    /**
     * The Root.
     */
    @NonNull
    public final LinearLayoutCompat root;

    /**
     * The Database.
     */
    @NonNull
    public final TextView database;

    /**
     * The Info.
     */
    @NonNull
    public final TextView info;

    /**
     * The Logs.
     */
    @NonNull
    public final TextView logs;

    /**
     * The Settings.
     */
    @NonNull
    public final TextView settings;

    /**
     * Assigns each reference as given; bind passes views found in the same tree.
     */
    public FragmentDebugMenuBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView database, @NonNull TextView info, @NonNull TextView logs, @NonNull TextView settings) {
        this.root = rootView;
        this.database = database;
        this.info = info;
        this.logs = logs;
        this.settings = settings;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return root;
    }

    @NonNull
    public static FragmentDebugMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true the parent must not be null. The inflater gets the parent only
     * to size the root and never attaches it itself.
     */
    @NonNull
    public static FragmentDebugMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppResources.layout.fragment_debug_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each failed lookup breaks out of the labelled block with id set to the view being sought,
     * skipping the rest. If database and info are found but logs is not, the exception names logs,
     * and settings is never looked up.
     */
    @NonNull
    public static FragmentDebugMenuBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = AppResources.id.database;
            TextView database = ViewBindings.findChildViewById(rootView, id);
            if (database == null) {
                break missingId;
            }

            id = AppResources.id.info;
            TextView info = ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
                break missingId;
            }

            id = AppResources.id.logs;
            TextView logs = ViewBindings.findChildViewById(rootView, id);
            if (logs == null) {
                break missingId;
            }

            id = AppResources.id.settings;
            TextView settings = ViewBindings.findChildViewById(rootView, id);
            if (settings == null) {
                break missingId;
            }

            // The LinearLayoutCompat cast is reached only once all four children exist.
            return new FragmentDebugMenuBinding((LinearLayoutCompat) rootView, database, info, logs, settings);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
