/*
 * Drives a RecyclerView from a DiffUtil-backed list where every row is a data-binding layout.
 * getItemViewType returns the subclass's layout id. onCreateViewHolder inflates that id and
 * installs the click and long-click listeners once per holder. onBindViewHolder pushes the item
 * into the binding under getVariableId(). Subclasses supply the layout, the variable id and what a
 * tap does.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ListAdapter whose rows are data-bound layouts: each row inflates getLayoutId(position), gets its
 * item as variable getVariableId(), and hands taps and long presses to the subclass.
 */
public abstract class BindingListAdapter<T> extends ListAdapter<T, BindingListAdapter.BindingHolder> {

    protected BindingListAdapter(@NonNull DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
    }

    public static class BindingHolder extends RecyclerView.ViewHolder {
        public final ViewDataBinding binding;

        BindingHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /** The layout id doubles as the view type, so getLayoutId decides per position. */
    @Override
    public int getItemViewType(int position) {
        return getLayoutId(position);
    }

    @NonNull
    @Override
    public BindingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout resource id returned by getItemViewType, so it is inflated
        // directly. attachToParent is false because RecyclerView adds the row itself.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), viewType, parent, false);
        BindingHolder holder = new BindingHolder(binding);
        binding.getRoot().setOnClickListener(v -> {
            // The position is read at tap time rather than captured, because a holder is reused
            // across positions. NO_POSITION means the row is being removed or is not yet laid out,
            // so the tap is dropped.
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) onItemClicked(position, getItem(position));
        });
        binding.getRoot().setOnLongClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            // Returning false leaves the long press unconsumed when the row has no position;
            // otherwise it is always consumed.
            if (position == RecyclerView.NO_POSITION) return false;
            onItemLongClicked(position, getItem(position));
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BindingHolder holder, int position) {
        holder.binding.setVariable(getVariableId(), getItem(position));
        // Binding at once, instead of on the next frame, keeps a recycled row from briefly showing
        // its previous item.
        holder.binding.executePendingBindings();
    }

    public abstract void onItemClicked(int position, T item);

    public abstract void onItemLongClicked(int position, T item);

    public abstract int getVariableId();

    public abstract int getLayoutId(int position);
}
