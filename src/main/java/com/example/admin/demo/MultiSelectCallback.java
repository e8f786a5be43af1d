/*
 * Drives the grid's multi-select action mode. It inflates the mode's menu, sends a recover or
 * delete item click to the adapter's bulk action, and when the mode ends clears the adapter's
 * selection and its hold on the mode. The adapter is the only state it keeps.
 */
package com.example.admin.demo;

import android.app.Activity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.zampack.studio.deletecdatarecovery.R;

/**
 * The multi-select action mode: Recover and Delete act on the adapter's selection, and the end
 * of the mode clears it.
 */
public class MultiSelectCallback implements ActionMode.Callback {
    RecoverFile.RecoverFileAdapter adapter;

    public MultiSelectCallback(Activity activity, RecoverFile.RecoverFileAdapter adapter, boolean flag) {
        this.adapter = adapter;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.multi_select_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework that the menu needed no update.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.recover) {
            adapter.recoverSelected();
        } else if (item.getItemId() == R.id.delete) {
            adapter.deleteSelected();
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs whether the mode is closed by the user or by code, so both leave no selection
        // behind.
        adapter.clearSelection();
        adapter.clearActionMode();
    }
}
