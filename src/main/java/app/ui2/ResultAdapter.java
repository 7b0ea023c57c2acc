/*
 * Backs a fast-scrolling RecyclerView of RankEntry rows. Each row is inflated from
 * result_info_rank and filled by bindItem, and a tap opens a detail sheet through
 * ViewFactory.showDetailDialog. The adapter keeps the list it is given, not a copy, so
 * replaceItems refills that same list object and any other holder of it sees the change.
 * showScores is fixed at construction and drives both the row score text and the detail sheet. The
 * fast-scroll bubble labels each position with its entry's rank.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.iafsawii.qualera.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import app.quiz.RankEntry;

import java.util.ArrayList;
import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter implements FastScrollRecyclerView.SectionedAdapter {
    /**
     * The constructor always replaces this initial list with the caller's list.
     */
    private List<RankEntry> items = new ArrayList();
    private boolean showScores;

    /**
     * A non-static inner class, so the click listener can read the adapter's current items and
     * showScores.
     */
    public class RankViewHolder extends RecyclerView.ViewHolder {
        public TextView countryText;
        public TextView dateText;
        public ImageView flagImage;
        public TextView nameText;
        public TextView rankText;
        public View rootView;
        public TextView scoreText;
        public TextView timeText;

        public RankViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.rankText = (TextView) view.findViewById(R.id.txtRank);
            this.nameText = (TextView) view.findViewById(R.id.txtName);
            this.countryText = (TextView) view.findViewById(R.id.txtCountry);
            this.dateText = (TextView) view.findViewById(R.id.txtDate);
            this.flagImage = (ImageView) view.findViewById(R.id.imgFlag);
            this.scoreText = (TextView) view.findViewById(R.id.txtScore);
            this.timeText = (TextView) view.findViewById(R.id.txtTimeTaken);
            view.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View clicked) {
                    int position = RankViewHolder.this.getAdapterPosition();
                    // NO_POSITION is returned while the item is removed or a layout is pending.
                    // Returning here keeps items.get from receiving -1.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The position is read at tap time, so after replaceItems a tap opens the
                    // entry now bound to that row.
                    ViewFactory.showDetailDialog(clicked.getContext(), (RankEntry) ResultAdapter.this.items.get(position), ResultAdapter.this.showScores);
                }
            });
        }
    }

    /**
     * The list is stored by reference and later cleared and refilled in place. It must therefore
     * be a mutable list.
     */
    public ResultAdapter(List list, boolean showScores) {
        this.items = list;
        this.showScores = showScores;
    }

    /**
     * A shallow copy: the list itself is new, but the RankEntry objects are shared with the
     * adapter.
     */
    public List getItemsCopy() {
        return new ArrayList(this.items);
    }

    /**
     * The held list is cleared before list is copied in. If the held list itself is passed, the
     * copy adds nothing and the adapter ends up empty.
     */
    public void replaceItems(List list) {
        this.items.clear();
        this.items.addAll(list);
        // A full rebind of every visible row, with no item animations.
        notifyDataSetChanged();
    }

    public void bindItem(RankViewHolder rankViewHolder, int position) {
        Context context = rankViewHolder.flagImage.getContext();
        RankEntry rankEntry = this.items.get(position);
        // A rank of 3 shows as "#3".
        rankViewHolder.rankText.setText("#" + rankEntry.rank);
        rankViewHolder.nameText.setText(rankEntry.displayName());
        rankViewHolder.countryText.setText(rankEntry.fullName);
        // The region text goes into the view found as txtDate.
        rankViewHolder.dateText.setText(rankEntry.getRegion());
        int iconRes = rankEntry.getIconRes();
        // The icon resource id comes from the entry and is resolved with the row's theme, so
        // themed drawables match the current theme.
        rankViewHolder.flagImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), iconRes, context.getTheme()));
        // The entry formats its own score text, given the adapter-wide showScores flag.
        rankViewHolder.scoreText.setText("Score: " + rankEntry.scoreText(this.showScores));
        rankViewHolder.timeText.setText("Time: " + rankEntry.timeSpent);
    }

    @Override // com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView.SectionedAdapter
    public String getSectionName(int position) {
        // A bubble for an entry of rank 12 reads "Rank: 12".
        return "Rank: " + this.items.get(position).rank;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RankViewHolder.
        bindItem((RankViewHolder) viewHolder, position);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RankViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent so its layout params resolve. attachToRoot is false because
        // RecyclerView adds the row itself.
        return new RankViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.result_info_rank, viewGroup, false));
    }
}
