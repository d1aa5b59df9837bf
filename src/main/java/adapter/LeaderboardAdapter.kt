/*
 * Shows leaderboard entries in a RecyclerView: each holder inflates one item_leaderboard row and
 * finds its two text views once, binding copies the entry's difficulty and time strings into them,
 * and the item count follows the list's size.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrero.sudoku.LeaderboardActivity
import com.torrero.sudoku.R

/** One row per entry: its difficulty and its time (or the no-record text). */
class LeaderboardAdapter(
    private val entries: List<LeaderboardActivity.LeaderboardEntry>
) : RecyclerView.Adapter<LeaderboardAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val difficulty: TextView = view.findViewById(R.id.txtDifficulty)
        val time: TextView = view.findViewById(R.id.txtTime)
    }

    /**
     * The false flag leaves attaching the row to RecyclerView, which adds it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_leaderboard, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.difficulty.text = entries[position].difficulty
        holder.time.text = entries[position].time
    }

    override fun getItemCount(): Int = entries.size
}
