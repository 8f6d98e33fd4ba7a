package wyb.wykj.com.wuyoubao.insuretrade.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView adapter whose rows report taps to an item click listener with their position.
 * Subclasses fill the rows in bindItem.
 */
public abstract class BaseRecyclerAdaper<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    /**
     * The entry shown at position.
     */
    public abstract Object getItem(int position);

    protected abstract void bindItem(VH holder, int position);

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        bindItem(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
    }
}
