/*
 * A grid adapter for navigation menu items that shows each item's title and an icon loaded by its
 * index, and highlights one selected position. The caller supplies the item list and sets the
 * selection. For positions past the end, the lookup helpers return null, MENU_TYPE_NULL or an
 * empty label instead of throwing.
 */
package com.pellatec.base.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatec.base.GeoUtils;
import com.pellatec.surpad.MenuItem;
import com.pellatec.surpad.MenuType;
import com.pellatec.surpad.R;

import java.util.ArrayList;

public class MenuGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;                             ///< 布局渲染器
    private Context context;                                     ///< 上下文
    private Bitmap icon = null;                                  ///< 菜单图片
    private ArrayList<MenuItem> items = new ArrayList<>();       ///< 导航栏菜单集合
    /**
     * -1 means no item is highlighted, since no grid position equals it.
     */
    private int selectedPosition = -1;                           ///< 选中的菜单项

    /**
     * 功能描述：构造函数
     */
    public MenuGridAdapter(Context context, ArrayList<MenuItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * 功能描述：设置选中的菜单项
     */
    public void setSelectedPosition(int position) {
        // No refresh is triggered here; the highlight changes only when the grid next binds its
        // rows, for example after notifyDataSetChanged.
        selectedPosition = position;
    }

    /**
     * 功能描述：获取菜单选项个数
     */
    public int getCount() {
        // A null list counts as an empty grid.
        return (null == items ? 0 : items.size());
    }

    /**
     * 功能描述：获得菜单选项目标
     */
    public Object getItem(int position) {
        return position >= items.size() ? null : items.get(position);
    }

    /**
     * 功能描述：获得菜单选项索引
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * 功能描述：获得菜单选项的类型
     */
    public MenuType getMenuType(int position) {
        return position >= items.size() ? MenuType.MENU_TYPE_NULL : items.get(position).type;
    }

    /**
     * 功能描述：获得菜单选项的标签
     */
    public String getItemLabel(int position) {
        return position >= items.size() ? "" : items.get(position).title;
    }

    /**
     * 功能描述：获得菜单选项视图
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed, but its title, icon and
        // background are reset on every call, because a recycled row may still carry another
        // position's values.
        inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.menu_gridview_item, null);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.gridview_item_btn);
        TextView tv = (TextView) convertView.findViewById(R.id.tv);
        tv.setText(items.get(position).title);
        icon = null;
        // If loading throws, the stack trace is printed and the row gets a drawable over a null
        // bitmap, which draws no image.
        try {
            icon = GeoUtils.loadBitmap(context, items.get(position).index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        img.setImageDrawable(new BitmapDrawable(icon));
        // The tag holds the position, so click handlers can read which item a view shows.
        convertView.setTag(position);
        // The selected row gets a solid orange fill; other rows get the pressed-state selector,
        // which replaces the transparent colour set just before.
        if (selectedPosition == position) {
            convertView.setBackgroundColor(Color.rgb(251, 112, 19));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
            convertView.setBackgroundResource(R.drawable.x_menu_pressed_selector);
        }

        return convertView;
    }
}
