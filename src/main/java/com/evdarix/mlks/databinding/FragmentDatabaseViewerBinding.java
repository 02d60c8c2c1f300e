/*
 * Binds the database viewer layout, whose root is itself the drawer layout and whose children are
 * a navigation view, a toolbar and a web view. inflate builds the tree and hands it to bind. bind
 * reads the three children by ID and builds the holder only when all are found.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.evdarix.mlks.AppResources;

/**
 * The type Fragment database viewer binding.
 */
public final class FragmentDatabaseViewerBinding implements ViewBinding {
    /**
     * The Root.
     */
    @NonNull
    public final DrawerLayout root;

    /**
     * The Drawer layout.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    /**
     * The Nav view.
     */
    @NonNull
    public final NavigationView navView;

    /**
     * The Toolbar.
     */
    @NonNull
    public final Toolbar toolbar;

    /**
     * The Web view.
     */
    @NonNull
    public final WebView webView;

    /**
     * root and drawerLayout are separate parameters, but bind passes the same DrawerLayout object
     * for both.
     */
    public FragmentDatabaseViewerBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout, @NonNull NavigationView navView, @NonNull Toolbar toolbar, @NonNull WebView webView) {
        this.root = rootView;
        this.drawerLayout = drawerLayout;
        this.navView = navView;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentDatabaseViewerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent. The inflater gets the parent only for layout
     * parameters, and the add is done here.
     */
    @NonNull
    public static FragmentDatabaseViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppResources.layout.fragment_database_viewer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDatabaseViewerBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The drawer is the root view itself, so it is taken by casting rather than by ID
            // lookup. This cast runs before any lookup, so a root of another type fails with a
            // ClassCastException before any missing-child check.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = AppResources.id.navView;
            NavigationView navView = ViewBindings.findChildViewById(rootView, id);
            if (navView == null) {
                break missingId;
            }

            id = AppResources.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = AppResources.id.webView;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            return new FragmentDatabaseViewerBinding((DrawerLayout) rootView, drawerLayout, navView, toolbar, webView);
        }
        // id still holds the last ID tried, so the message names the first of navView, toolbar and
        // webView that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
