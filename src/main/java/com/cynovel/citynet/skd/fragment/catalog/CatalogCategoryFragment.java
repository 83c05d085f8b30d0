/*
 * Shows the child categories of one catalog category as a two-column grid and moves deeper or back
 * through the catalog tree. onViewCreated reads the current and previous category ids from the
 * arguments, stores them in a shared CategoryParams and looks both up in the cached catalog.
 * refreshLayout then fetches the root categories, or the children, from the catalog manager when
 * they are not cached yet. Tapping a cell opens that category with the current one as its previous
 * id, and the back key walks up by the stored previous id or by the catalog's parent id.
 */
package com.cynovel.citynet.skd.fragment.catalog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.citynet.skd.data.model.catalog.Catalog;
import com.cynovel.citynet.skd.data.model.catalog.CategoryParams;
import com.cynovel.citynet.skd.fragment.merchant.front.FrontHelper;
import com.cynovel.citynet.skd.manager.catalog.CatalogManager;
import com.cynovel.citynet.skd.utils.AdultHelper;
import com.cynovel.citynet.skd.utils.CatalogHelper;
import com.cynovel.citynet.skd.utils.CategoriesHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.utils.CommonsTools;

import java.util.Stack;

public class CatalogCategoryFragment extends CatalogSearchScannerButtonsFragment
{
	public static final int TYPE_CATEGORY = 0;
	public static final int TYPE_EMPTY = 1;
	
	private RecyclerView recyclerView = null;
	private Catalog.ItemTree parent = null;
	private Catalog.ItemTree prev = null;
	private Stack<String> history;
	private TextView tvPrev;
	private TextView tvCurrent;

	@Override
	protected boolean isShowCatalogIcon()
	{
		return false;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		history = new Stack<>();
		
		CatalogHelper.setBackground(view.findViewById(R.id.main_layout), (ImageView) view.findViewById(R.id.image_bg), Storage.getInstance().getClientSession().merchant);
		
		Bundle arguments = getCurrentArguments();
		
		CategoryParams categoryParams = new CategoryParams();
		// The params are stored in Storage before any load, because the root-categories callback
		// in refreshLayout reads id and id_prev back from there and not from the arguments.
		categoryParams.screen_id = 129;

		prev = null;
		if (arguments != null)
		{
			String id = arguments.getString("ARG_ID", null);
			if (id != null)
			{
				categoryParams.id = id;
				// If no catalog is cached yet, parent stays null and refreshLayout loads the root
				// categories first.
				if (Storage.getInstance().getCatalog() != null)
					parent = Storage.getInstance().getCatalog().getCategory(id);
			}
			
			String id_prev = arguments.getString("ARG_ID_PREV", null);
			if (id_prev != null)
			{
				categoryParams.id_prev = id_prev;
				if (Storage.getInstance().getCatalog() != null)
					prev = Storage.getInstance().getCatalog().getCategory(id_prev);
			}
		}
		
		Storage.getInstance().setCategoryParams(categoryParams);
		
		tvPrev = (TextView)view.findViewById(R.id.text_view_prev);
		tvCurrent = (TextView)view.findViewById(R.id.text_view_current);
		int textColor = Tools.getColor(R.color.front_text_base);
		// The base text colour is run through the merchant's text appearance settings, so both
		// header labels follow those settings.
		textColor = FrontHelper.getColor(textColor, Storage.getInstance().getClientSession().merchant.textAppearanceSettings, null);
		tvCurrent.setTextColor(textColor);
		tvPrev.setTextColor(textColor);
		
		
		recyclerView = (RecyclerView)view.findViewById(R.id.list);
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
		// A zero change duration makes a rebound cell switch at once, without the change
		// animation.
		recyclerView.getItemAnimator().setChangeDuration(0);
		
		refreshLayout();
	}
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_catalog_category;
	}
	
	@Override
	public String getTitle()
	{
		return LanguageString.getString(Storage.getInstance().getClientSession().merchant.name);
	}

	@Override
	public boolean isNavigationBarEnabled()
	{
		return false;
	}
	
	@Override
	public boolean allowBackPressed()
	{
		// Back handling picks the next screen itself and then always returns false. At the root
		// category, or when neither parent nor prev is known, screen 402 is shown. With a prev
		// category, screen 129 opens for prev, with prev's own parent as the new previous id.
		// Without one, parent's parent id is used, or CategoriesHelper.openParent when the catalog
		// gives no parent id.
		if (parent != null && parent.item.id.equals("ROOT_ID"))
		{
			getMainController().showScreen(402, null);
		}
		else
		{
			if (prev != null)
			{
				// For example, if prev is "B" and its parent in the catalog is "A",
				// createIdPrevBundle is called with "B" and "A".
				String prevNextId = Storage.getInstance().getCatalog().getParentId(prev.item.id);
				getMainController().showScreen(129, Args.createIdPrevBundle(prev.item.id, prevNextId));
			}
			else
			{
				if (parent == null)
				{
					getMainController().showScreen(402, null);
					return false;
				}
				String prev_id = Storage.getInstance().getCatalog().getParentId(parent.item.id);
				if (prev_id != null)
					getMainController().showScreen(129, Args.createIdPrevBundle(prev_id, null));
				else
					CategoriesHelper.openParent(getMainController(), parent.item.id);
			}
		}
		return false;
	}

	private void refreshLayout()
	{
		// A null parent means the catalog or the id was not available. Root categories are loaded
		// and refreshLayout runs again once parent is found; otherwise the screen is left.
		if (parent == null)
		{
			getMainController().showActivityProgress();
			
			Tools.getSKDApplication().getCatalogManager().getRootCategories(getMainController(), Storage.getInstance().getShopId(), new CatalogManager.CatalogListener()
			{
				@Override
				public void onCatalogDataReceived(boolean error)
				{
					getMainController().hideActivityProgress();
					
					if (!error)
					{
						parent = Storage.getInstance().getCatalog().getCategory(Storage.getInstance().getCategoryParams().id);
						prev = Storage.getInstance().getCatalog().getCategory(Storage.getInstance().getCategoryParams().id_prev);
					}
					// A failed load leaves parent null, and doBack is then called only while the
					// fragment is resumed, so a late callback does not pop another screen.
					if (parent != null)
						refreshLayout();
					else if (isResumed())
						getMainController().doBack();
				}
			});
			return;
		}
		
		// The previous-category label is always hidden; the current name is shown for every
		// category except the root.
		tvPrev.setVisibility(View.GONE);
		if (parent.item.id.equals("ROOT_ID"))
			tvCurrent.setVisibility(View.GONE);
		else
		{
			tvCurrent.setVisibility(View.VISIBLE);
			tvCurrent.setText(parent.item.category.name);
		}
		
		// Cached children are shown at once. Otherwise parent's children are fetched, and the new
		// adapter reads parent.children after the load finishes.
		if (parent.children != null && parent.children.size() > 0)
		{
			recyclerView.setAdapter(new GridAdapter());
		}
		else
		{
			getMainController().showActivityProgress();
			
			Tools.getSKDApplication().getCatalogManager().getCategories(getMainController(), Storage.getInstance().getShopId(), parent.item.id, new CatalogManager.CatalogListener()
			{
				@Override
				public void onCatalogDataReceived(boolean error)
				{
					getMainController().hideActivityProgress();
					
					if (!error)
					{
						recyclerView.setAdapter(new GridAdapter());
					}
					else
					{
						getMainController().doBack();
					}
				}
			});
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	private View.OnClickListener listenerCategory = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Object tag = v.getTag(R.id.id);
			// Cells whose tag was never set by onBind, such as filler cells, are ignored.
			if (tag == null || !(tag instanceof String))
				return;
			
			String id = (String) tag;
			
			Catalog.ItemTree category = Storage.getInstance().getCatalog().getCategory(id);
			if (category == null) return;
			
			// Categories that report children open screen 129 one level deeper, and the others
			// open screen 130. Both go through AdultHelper with the category's excise value, and
			// the current category becomes the previous id.
			if (category.item.childrenAmount > 0)
				AdultHelper.showScreen(getMainController(), category.item.category.excise, 129, Args.createIdPrevBundle(id, parent.item.id));
			else
				AdultHelper.showScreen(getMainController(), category.item.category.excise, 130, Args.createIdPrevBundle(id, parent.item.id));
		}
	};
	
	private class ViewHolder extends RecyclerView.ViewHolder
	{
		private TextView tvName;
		private View buttonCategory;
		private TextView tvCount = null;
		private ImageView image;
		
		public ViewHolder(View view)
		{
			super(view);
			
			tvName = (TextView)view.findViewById(R.id.text_view_name);
			buttonCategory = view.findViewById(R.id.button_category);
			if (buttonCategory != null)
			{
				buttonCategory.setOnClickListener(listenerCategory);
			}
			image = (ImageView)view.findViewById(R.id.image);
		}
		
		public void onBind(int position)
		{
			// A holder whose layout has no name view is left unbound.
			if (tvName == null) return;
			
			Catalog.ItemTree category = parent.children.get(position);
			
			tvName.setText(category.item.category.name);
			
			if (tvCount != null)
				tvCount.setText(String.valueOf(category.item.itemsAmount));
			
			buttonCategory.setTag(R.id.id, category.item.id);
			if (!CommonsTools.isStringEmpty(category.item.category.icon))
				Tools.loadSKDImage(getContext(), category.item.category.icon, image, R.drawable.placeholder_categories);
			else
				image.setImageResource(R.drawable.placeholder_categories);
		}
	}

	protected class GridAdapter extends RecyclerView.Adapter<ViewHolder>
	{
		@Override
		public int getItemViewType(int position)
		{
			// Positions past the last child are filler cells: with 5 children the count is 8, and
			// positions 5 to 7 are TYPE_EMPTY.
			if (position >= parent.children.size())
				return TYPE_EMPTY;
			
			return TYPE_CATEGORY;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view;
			
			if (viewType != TYPE_EMPTY)
			{
				view = CommonsTools.inflate(R.layout.list_item_catalog_category_grid, parent);
			}
			else
			{
				view = CommonsTools.inflate(R.layout.list_item_catalog_order_empty, parent);
			}
			
			return new ViewHolder(view);			
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position)
		{
			// The filler check is repeated here so that onBind never indexes past the end of
			// parent.children.
			if (position >= CatalogCategoryFragment.this.parent.children.size()) return;
				
			holder.onBind(position);
		}

		@Override
		public int getItemCount()
		{
			// three empty cells follow the categories
			return parent.children != null ? parent.children.size() + 3 : 0;
		}
	}
}
