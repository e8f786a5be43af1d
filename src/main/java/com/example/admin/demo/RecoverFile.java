/*
 * Lists image-like files found under the Android folder of external storage in a grid. From there
 * the user can view them, recover them (copy them into a Recovered Data folder on external
 * storage) or delete them, either one at a time from a per-cell popup or several at once in a
 * multi-select action mode. onCreate and the swipe refresh fill the shared files list by a
 * recursive scan, and the adapter shows that same list. Taps in selection mode and all long
 * presses go through toggleSelection, which updates the adapter's selection and starts or ends the
 * action mode. Both recover paths shown end by switching to ShowRecoverFile and finishing this
 * screen.
 */
package com.example.admin.demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.PopupMenu;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.zampack.studio.deletecdatarecovery.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RecoverFile extends AppCompatActivity {
    /**
     * Shared list of scanned entries: scanFiles appends to it, the adapter holds the same
     * instance, and the refresh listener replaces it together with the adapter.
     */
    ArrayList<FileDetails> files;
    File rootDir;
    GridView gridView;
    RecoverFile.RecoverFileAdapter adapter;
    Uri fileUri;
    Context context;
    /**
     * Non-null while the multi-select action mode is running; item taps check it to choose between
     * selecting a cell and opening the slider.
     */
    ActionMode actionMode;
    ActionBar actionBar;
    Activity activity = this;
    SwipeRefreshLayout swipeRefresh;

    /**
     * Grid adapter over the list it is given, plus a selection set keyed by grid position; every
     * selection change redraws the grid so selected cells get their highlight.
     */
    public class RecoverFileAdapter extends BaseAdapter {
        private class ViewHolder {

            TextView pathView;
            ImageView moreButton;
            ImageView gifView;
            private View alphaView;
            private FrameLayout frameLayout;

        }
        Context context;
        ArrayList<FileDetails> items = new ArrayList<FileDetails>();
        /**
         * Holds only selected positions, each mapped to true, so its size is the selected count.
         */
        SparseBooleanArray selectedItems;
        public RecoverFileAdapter(ArrayList<FileDetails> items, RecoverFile activity) {
            this.context = activity;
            this.items = items;
            selectedItems = new SparseBooleanArray();
        } 

        public void clearSelection() {
            // Replaces the set with an empty one and redraws so no cell stays highlighted.
            selectedItems = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        public void toggleItem(int position) {
            setItemSelected(position, !selectedItems.get(position));
        }

        public void setItemSelected(int position, boolean isSelected) {
            // Unselecting deletes the key instead of storing false, which keeps getSelectedCount
            // equal to the number of selected cells.
            if (isSelected)
                selectedItems.put(position, isSelected);
            else
                selectedItems.delete(position);
            notifyDataSetChanged();
        }

        public int getSelectedCount() {
            return selectedItems.size();
        }

        public  void deleteItem(int index){
            // Removes only the file on disk; the caller must also drop the list entry, as
            // deleteSelected does.
            new File(items.get(index).getPath()).delete();
            notifyDataSetChanged();
        }

        public SparseBooleanArray getSelectedItems() {
            return selectedItems;
        }

        public boolean recoverItem(int index) {
            String CopyFrom;
            // Recovering copies and does not move: the source stays in place and a copy goes under
            // Recovered Data, so a scanned a.jpg becomes Recovered Data/a.jpg. mkdir does nothing
            // when the folder already exists.
            String CopyTo = Environment.getExternalStorageDirectory() + "/Recovered Data";
            CopyFrom = items.get(index).getPath();
            new File(CopyTo).mkdir();
            return copyFileOrDirectory(CopyFrom, CopyTo);
        }

        public void deleteSelected() {
            final SparseBooleanArray selected = RecoverFile.this.adapter.getSelectedItems();
            // SparseBooleanArray keeps its keys in ascending order, so walking from the last entry
            // removes the highest positions first. Removing a lower index first would shift later
            // entries and point the remaining keys at the wrong items. With positions 1 and 4
            // selected, 4 is removed and then 1.
            for (int i = (selected.size() - 1); i >= 0; i--) {
                if (selected.valueAt(i)) {
                    deleteItem(selected.keyAt(i));
                    items.remove(selected.keyAt(i));
                    notifyDataSetChanged();
                }
            }
            // The reported count is the size of the selection set, read after the loop.
            Toast.makeText(RecoverFile.this, selected.size() + " item Deleted.", Toast.LENGTH_SHORT).show();
            actionMode.finish();
        }

        public void recoverSelected() {
            final SparseBooleanArray selected = RecoverFile.this.adapter.getSelectedItems();
            int recovered = 0;
            // Goes highest position first like deleteSelected; the list is not changed here, and
            // recovered counts only copies that returned true.
            for (int i = (selected.size() - 1); i >= 0; i--) {
                if (selected.valueAt(i)) {
                    if (recoverItem(selected.keyAt(i)))
                        recovered++;
                    notifyDataSetChanged();
                }
            }
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing ShowRecoverFile in the task and closes
            // the activities above it, and finish removes this screen.
            Intent intent1 = new Intent(RecoverFile.this, ShowRecoverFile.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent1);
            finish();
            Toast.makeText(RecoverFile.this, recovered + " item Recovered.", Toast.LENGTH_SHORT).show();
            actionMode.finish();
        }

        public void clearActionMode() {
            // Only forgets the reference; finishing the mode itself is left to the caller.
            if (actionMode != null)
                actionMode = null;
        }

        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public Object getItem(int position) {
            return items;
        }
        @Override
        public long getItemId(int position) {
            return items.size();
        }

        @Override
        @SuppressLint("SetTextI18n")
        public View getView(final int position, View convertView, ViewGroup parentView) {

            // Holder pattern: views are looked up once per inflated cell and cached in its tag, so
            // recycled cells skip findViewById.
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.list_adapter, parentView, false);
                holder = new RecoverFile.RecoverFileAdapter.ViewHolder();
                holder.pathView = (TextView) convertView.findViewById(R.id.tv_path);
                holder.moreButton = (ImageView) convertView.findViewById(R.id.iv_more);
                holder.gifView = (ImageView) convertView.findViewById(R.id.iv_gif);
                holder.alphaView = (View) convertView.findViewById(R.id.view_alpha);
                holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.frame1);
                convertView.setTag(holder);
            } else
                holder = (RecoverFile.RecoverFileAdapter.ViewHolder) convertView.getTag();

            // Recycled cells keep their earlier state, so transparency and foreground are reset on
            // every bind.
            holder.alphaView.setAlpha((float) 0.0);
            holder.frameLayout.setForeground(null);

            // The text view shows the formatted size, not the path; a 2048-byte file shows 2.00
            // KB.
            holder.pathView.setText(formatSize(items.get(position).getSize()));
            holder.pathView.setTextColor(Color.WHITE);

            // Selected positions get a solid red background and all others are transparent, which
            // also clears a highlight left on a recycled cell.
            convertView.setBackgroundColor(selectedItems.get(position) ? 0xFFF44336 : Color.TRANSPARENT);
            // Loads the file itself as the picture, with the giphy drawable as a thumbnail while
            // it loads; disk and memory caching are off, so the file is read again on each bind.
            Glide.with(context).load(new File(items.get(position).getPath())).centerCrop()
                    .thumbnail(Glide.with(context).load(R.drawable.giphy)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.gifView);

            // The listener captures the position of this bind, and a recycled cell gets a new
            // listener on its next bind, so the popup acts on the item currently shown.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(RecoverFile.this, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.popup_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.recover) {
                                // Same single-item copy as recoverItem, but the folder is created
                                // only if missing and the toast reports the result of this one
                                // copy.
                                File recover = new File(Environment.getExternalStorageDirectory() + "/Recovered Data");
                                if (!recover.exists()) {
                                    recover.mkdir();
                                }
                                String CopyFrom, CopyTo;
                                CopyTo = Environment.getExternalStorageDirectory() + "/Recovered Data";
                                CopyFrom = items.get(position).getPath();
                                Toast.makeText(RecoverFile.this, copyFileOrDirectory(CopyFrom, CopyTo) ? "Successfully Recover" : "Recover Failed", Toast.LENGTH_SHORT).show();
                                // After a single recover, the screen is left for ShowRecoverFile
                                // just as after a multi-item recover.
                                Intent intent = new Intent(RecoverFile.this, ShowRecoverFile.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else if (item.getItemId() == R.id.info) {
                                FileInfoDialog d = new FileInfoDialog(RecoverFile.this);
                                // The dialog's views are filled before show; the close listener is
                                // set afterwards and only dismisses the dialog.
                                d.nameView.setText(items.get(position).getName());
                                d.sizeView.setText(formatSize(items.get(position).getSize()));
                                d.dateView.setText(items.get(position).getDate());
                                d.show();
                                d.closeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        d.dismiss();
                                    }
                                });
                            } else if (item.getItemId() == R.id.delete) {
                                // Deletes the file and then its list entry at the same index, so
                                // later items move up by one; notifyDataSetChanged redraws with
                                // the new positions.
                                new File(items.get(position).getPath()).delete();
                                items.remove(position);
                                notifyDataSetChanged();
                                Toast.makeText(RecoverFile.this, "Deleted", Toast.LENGTH_SHORT).show();
                            }
                            // Returning true marks every popup click as handled, including ids not
                            // matched above.
                            return true;
                        }

                    });
                    popup.show();
                }
            });
            return convertView;
        }
    }

    /**
     * Divides by 1024 before the first test, so the smallest unit is KB, and moves up a unit until
     * the value drops below 512. For example, 1048576 gives 1024 KB, which is not below 512, then
     * 1.00 MB; 500 bytes gives 0.49 KB. A value still at 512 or more after TB gives an empty
     * string, and the decimal format follows the default locale.
     */
    public static String formatSize(long size) {
        String[] suffixes = {"KB", "MB", "GB", "TB"};
        double d = (double) size;
        for (int i = 0; i < suffixes.length; i++) {
            d = d / 1024;
            if(d < 512.0d){
                return String.format("%.2f", d) + " " + suffixes[i];
            }
        }
        return "";
    }

    /**
     * Overwrites dst if it exists. All failures, including a missing source, are caught here and
     * printed, and reported by returning false.
     */
    public static boolean copyFile(File src, File dst) {
        try {
            if (!src.exists()) {
                System.out.println(src+" doesn't exist");
                throw new IOException(src+" doesn't exist");
            }
            // try-with-resources closes both streams even when a read or write throws, and that
            // exception then reaches the outer catch.
            try (InputStream in = new FileInputStream(src);
                 //Destination file
                 OutputStream out = new FileOutputStream(dst)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at the end of the stream, which ends the loop; each pass writes
                // only the len bytes just read.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Called for taps while in selection mode and for every long press.
     */
    private void toggleSelection(int position) {
        adapter.toggleItem(position);
        boolean hasCheckedItems = adapter.getSelectedCount() > 0;
        // The action mode starts only on the first selection and is finished once the count falls
        // to zero; the title update below runs after either branch whenever a mode reference
        // exists.
        if (hasCheckedItems && actionMode == null)
            // start the multi-select action mode on the first selection
            actionMode = startSupportActionMode(new MultiSelectCallback(activity, adapter, false));
            else if (!hasCheckedItems && actionMode != null)
                // finish the action mode once nothing is selected
                actionMode.finish();
                if (actionMode != null)
                    actionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " selected");
            }

    /**
     * Depth-first walk that recurses into every entry before testing its name, so matches deep in
     * the tree are added before siblings later in the listing. Matches are appended to the files
     * field rather than a new list, and the callers shown reset files before scanning. listFiles
     * gives null for a plain file or an unreadable folder, which ends that branch. The suffix test
     * is case-sensitive, so a.JPG is skipped.
     */
    public ArrayList<FileDetails> scanFiles(File dir) {
        File[] list = dir.listFiles();
        if (list != null && list.length > 0) {
            for (int index = 0; index < list.length; index++) {
                scanFiles(list[index]);
                if (list[index].getName().endsWith(".jpg")
                        || list[index].getName().endsWith(".0")
                        || list[index].getName().endsWith(".png")) {

                    files.add(toFileDetails(list[index]));
                }
            }
        }
        return files;
    }

    /**
     * The copy is placed at dstDir/<source name>. Folders are recreated level by level; a single
     * mkdir is enough because the parent was made one recursion level up. Any exception, including
     * a null listing for an unreadable folder, stops this branch, is printed and gives false, as
     * does a file that fails to copy.
     */
    public boolean copyFileOrDirectory(String srcDir, String dstDir) {
        // Starts true so a folder with no children counts as copied; &= keeps copying the
        // remaining children after a failure while the overall result stays false.
        boolean copied = true;
        try {
            // declare the source file
            File src = new File(srcDir);
            // initialize the destination
            File dst = new File(dstDir, src.getName());
            if (src.isDirectory()) {
                if (!dst.exists()) {
                    dst.mkdir();
                }
                //List the files in the directory
                String[] childs = src.list();
                //Now, for each File, check for copy
                for (String random_file : childs) {
                    //Create files
                    copied &= copyFileOrDirectory(new File(src, random_file).toString(), dst.toString());
                }
            } else {
                copied = copyFile(src, dst);
            }
        }catch (Exception e){
            e.printStackTrace();
            copied = false;
        }
        return copied;
    }

    public FileDetails toFileDetails(File file){
        // Day, full month name and four-digit year, in the default locale.
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy");
        String name = file.getName();
        String path = file.getPath();
        // length and lastModified give 0 for a file that no longer exists, so such an entry gets
        // size 0 and a date at the epoch.
        long size = file.length();
        String date = format.format(file.lastModified());
        return new FileDetails(name,date,size,path,false);
    }

    @Override
    public void onBackPressed() {
        // Back always leads to ShowRecoverFile rather than to the activity underneath.
        Intent intent1 = new Intent(RecoverFile.this, ShowRecoverFile.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent1);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recoverfile);
        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        context = getApplicationContext();
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Deleted Photo");
        }
        // files must exist before the adapter is built and before scanFiles appends to it.
        files = new ArrayList<FileDetails>();
        gridView = (GridView)findViewById(R.id.list1);
        adapter = new RecoverFileAdapter(files, this);
        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
        rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android");
        // The scan runs on the UI thread and fills files before the adapter is attached, so the
        // first layout already sees every match.
        scanFiles(rootDir);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                fileUri = Uri.fromFile(new File(files.get(position).getPath()+""));
                // In selection mode a tap toggles the cell; otherwise the whole list, which must
                // therefore hold Parcelable FileDetails, goes to ImageSliderActivity together with
                // the tapped index.
                if (actionMode != null) {
                    toggleSelection(position);
                } else {
                    Intent intent = new Intent(RecoverFile.this, ImageSliderActivity.class);
                    intent.putParcelableArrayListExtra("da", files);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                toggleSelection(position);
                // Returning true consumes the long press so no normal click follows it.
                return true;
            }
        });
        // Builds a new list and a new adapter, so the old selection is discarded; files and
        // adapter both point at the new list afterwards.
        // A multi-select mode still acting on the old adapter is ended first.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (actionMode != null)
                    actionMode.finish();
                files = new ArrayList<FileDetails>();
                adapter = new RecoverFile.RecoverFileAdapter(files, RecoverFile.this);
                gridView.setAdapter(adapter);
                rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android");
                // The scan fills the list already attached to the new adapter, and
                // setRefreshing(false) then hides the spinner.
                scanFiles(rootDir);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = true;
        switch (item.getItemId()) {
            // Opens ShowRecoverFile the same way as back; every other item, including the home
            // button, goes to the default handling.
            case R.id.menu_item_show:
                Intent intent = new Intent(this, ShowRecoverFile.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            default:
                b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
