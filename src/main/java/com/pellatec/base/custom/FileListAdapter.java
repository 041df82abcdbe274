/*
 * A list adapter that renders rows from two parallel lists: a display key and a file path at the
 * same index, shown as an icon plus a label. The four navigation keys that the file and folder
 * pickers insert get fixed localized labels with back icons. Every other row shows the last
 * segment of its path with a folder or document icon. Rows are inflated once and reused through a
 * ViewHolder kept in the view tag.
 */
package com.pellatec.base.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatec.surpad.R;

import java.io.File;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> names;
    private List<String> paths;

    private Bitmap backRootIcon;
    private Bitmap backParentIcon;
    private Bitmap folderIcon;
    private Bitmap fileIcon;

    /**
     * Both lists are kept by reference; paths must have at least as many entries as names, because
     * getCount and the row positions come from names. The four icons are decoded once here and
     * shared by every row.
     */
    public FileListAdapter(Context context, List<String> names, List<String> paths) {
        inflater = LayoutInflater.from(context);
        this.names = names;
        this.paths = paths;
        backRootIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.backroot);
        backParentIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.backparent);
        folderIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder);
        fileIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.doc);
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the lists are rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view; its child lookups are
            // cached in the tag so recycled rows skip findViewById.
            convertView = inflater.inflate(R.layout.file_row_new, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.text);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        File f = new File(paths.get(position).toString());
        // Keys are matched exactly, so a real entry that happens to have one of these names is
        // drawn as the navigation row.
        if (names.get(position).toString().equals("goroot")) {
            viewHolder.nameView.setText(R.string.string_return_root_directory);
            viewHolder.iconView.setImageBitmap(backRootIcon);
        } else if (names.get(position).toString().equals("gorootSD")) {
            viewHolder.nameView.setText(R.string.string_return_root_sd_directory);
            viewHolder.iconView.setImageBitmap(backRootIcon);
        } else if (names.get(position).toString().equals("gorootUSB")) {
            viewHolder.nameView.setText(R.string.string_return_root_usb_directory);
            viewHolder.iconView.setImageBitmap(backRootIcon);
        } else if (names.get(position).toString().equals("goparent")) {
            viewHolder.nameView.setText(R.string.string_return_up_directory);
            viewHolder.iconView.setImageBitmap(backParentIcon);
        } else {
            viewHolder.nameView.setText(f.getName());
            // isDirectory is checked each time the row is bound, so a path that no longer exists
            // gets the document icon.
            if (f.isDirectory()) {
                viewHolder.iconView.setImageBitmap(folderIcon);
            } else {
                viewHolder.iconView.setImageBitmap(fileIcon);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
        ImageView iconView;
    }
}
