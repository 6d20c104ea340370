// Stand-in for BaseRecyclerViewAdapterHelper's BaseNodeAdapter: shows a tree of nodes as a flat
// list (an expanded node is followed by its children) and binds each item through the node
// provider registered for its item type.
package com.chad.library.adapter.base;

import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseNodeAdapter extends BaseQuickAdapter<BaseNode, BaseViewHolder> {

    private final Map<Integer, BaseNodeProvider> providers = new HashMap<>();

    public BaseNodeAdapter() {
        super(0, null);
    }

    protected abstract int getItemType(List<BaseNode> data, int position);

    public void addNodeProvider(BaseNodeProvider provider) {
        providers.put(provider.getItemViewType(), provider);
    }

    /** Every item spans the full row here, as with a plain node provider. */
    public void addFullSpanNodeProvider(BaseNodeProvider provider) {
        addNodeProvider(provider);
    }

    private static List<BaseNode> flatten(Collection<? extends BaseNode> nodes) {
        List<BaseNode> out = new ArrayList<>();
        for (BaseNode node : nodes) {
            out.add(node);
            List<BaseNode> children = node.getChildNode();
            if (children != null && (!(node instanceof BaseExpandNode) || ((BaseExpandNode) node).isExpanded())) {
                out.addAll(flatten(children));
            }
        }
        return out;
    }

    @Override
    public void setList(Collection<? extends BaseNode> list) {
        super.setList(list == null ? null : flatten(list));
    }

    /** Shows the children of the expandable node at the position. */
    public void expand(int position) {
        BaseNode node = getData().get(position);
        if (!(node instanceof BaseExpandNode) || ((BaseExpandNode) node).isExpanded()) return;
        ((BaseExpandNode) node).setExpanded(true);
        List<BaseNode> children = node.getChildNode();
        if (children != null) getData().addAll(position + 1, flatten(children));
        notifyDataSetChanged();
    }

    /** Hides the children of the expandable node at the position. */
    public void collapse(int position) {
        BaseNode node = getData().get(position);
        if (!(node instanceof BaseExpandNode) || !((BaseExpandNode) node).isExpanded()) return;
        List<BaseNode> children = node.getChildNode();
        int shown = children == null ? 0 : flatten(children).size();
        ((BaseExpandNode) node).setExpanded(false);
        getData().subList(position + 1, Math.min(getData().size(), position + 1 + shown)).clear();
        notifyDataSetChanged();
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getItemType(getData(), position);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseNodeProvider provider = providers.get(viewType);
        if (provider == null) throw new IllegalStateException("no node provider for item type " + viewType);
        return provider.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder holder, BaseNode item) {
        BaseNodeProvider provider = providers.get(holder.getItemViewType());
        if (provider != null) provider.convert(holder, item);
    }
}
