/*
 * Binds the search field layout, which holds an EditText and a clear ImageButton. inflate merges
 * the layout into a required parent and then binds that parent. bind looks up both children and
 * throws if either is missing.
 */
package com.evdarix.mlks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.mlks.AppResources;

public final class ViewSearchEditTextBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final EditText editTextSearch;

  @NonNull
  public final ImageButton imageButtonClear;

  public ViewSearchEditTextBinding(@NonNull View rootView, @NonNull EditText editTextSearch,
      @NonNull ImageButton imageButtonClear) {
    this.rootView = rootView;
    this.editTextSearch = editTextSearch;
    this.imageButtonClear = imageButtonClear;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflated views are attached to parent, which becomes the binding's root, so getRoot
    // returns the caller's ViewGroup.
    inflater.inflate(AppResources.layout.view_search_edit_text, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewSearchEditTextBinding bind(@NonNull View rootView) {
    int id;
    // editTextSearch is looked up first. If both children are missing, the error names
    // editTextSearch, because the lookup stops there.
    missingId: {
      id = AppResources.id.editTextSearch;
      EditText editTextSearch = ViewBindings.findChildViewById(rootView, id);
      if (editTextSearch == null) {
        break missingId;
      }

      id = AppResources.id.imageButtonClear;
      ImageButton imageButtonClear = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonClear == null) {
        break missingId;
      }

      return new ViewSearchEditTextBinding((View) rootView, editTextSearch, imageButtonClear);
    }
    // This is reached only through a break, with id set to the ID of the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
