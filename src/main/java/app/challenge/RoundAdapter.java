/*
 * Shows one row per ExamRound: the round number, the formatted start time, the state label and
 * color, and the button text. The constructor copies the given list, so later changes to the
 * caller's list do not appear. Tapping a row reports that row's round number to the host.
 */
package app.challenge;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvotro.nicev.RoundButton;
import com.iafsawii.qualera.R;

import java.util.ArrayList;
import java.util.List;

public class RoundAdapter extends RecyclerView.Adapter
{
    private List<ExamRound> rounds;
    private ExamHost host;

    public RoundAdapter(List<ExamRound> list, ExamHost host)
    {
        rounds = new ArrayList<>();
        rounds.addAll(list);
        this.host = host;
    }

    public class RoundViewHolder extends RecyclerView.ViewHolder
    {
        public View root;
        public TextView roundLabel;
        public TextView statusText;
        public TextView nameText;
        public RoundButton actionButton;

        public RoundViewHolder(View view)
        {
            super(view);
            root = view;

            // Each row view is looked up once per holder and reused when rows are rebound.
            roundLabel = (TextView) view.findViewById(R.id.roundNumber);
            nameText = (TextView) view.findViewById(R.id.nameText);
            actionButton = (RoundButton) view.findViewById(R.id.actionButton);
            statusText = (TextView) view.findViewById(R.id.statusText);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION (-1) for a row being removed.
                    // Otherwise position 0 becomes round 1, which matches rounds.get(rowNo - 1) in
                    // ExamFragment.
                    int row = getAdapterPosition();
                    host.setRoundNumber(row + 1);
                }
            });
        }
    }

    @Override
    public RoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_round_info, parent, false);
        return new RoundViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return rounds.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder creates only RoundViewHolder instances.
        bindRound((RoundViewHolder) holder, position);
    }

    public void bindRound(RoundViewHolder holder, int index)
    {
        ExamRound r = rounds.get(index);
        holder.roundLabel.setText("Round " + r.getNumber());
        holder.nameText.setText(r.formatStart());
        // The RoundButton gets the state label and fill color, while statusText gets the
        // getButtonText wording.
        holder.actionButton.setText(r.getStateLabel());
        holder.actionButton.setFillColor(r.getColor());
        holder.statusText.setText(r.getButtonText());
    }
}
