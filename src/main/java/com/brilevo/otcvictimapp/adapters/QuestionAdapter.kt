/*
 * Shows a fixed list of questions, each paired with its answer, in a RecyclerView.
 * onCreateViewHolder inflates item_question, and onBindViewHolder passes the question at the given
 * position to its holder. The list is a read-only val with no setter, so the rows only change if a
 * new adapter is created.
 */
package com.brilevo.otcvictimapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brilevo.otcvictimapp.R
import com.brilevo.otcvictimapp.models.Question
import com.brilevo.otcvictimapp.ui.help.HelpViewModel

class QuestionAdapter(val viewModel: HelpViewModel, private val arrayList: List<Question>,
    val context: Context) : RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_question, parent, false)
        return QuestionViewHolder(view)
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        holder.bind(arrayList[position])
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    inner class QuestionViewHolder(private val binding: View) : RecyclerView.ViewHolder(binding) {
        /**
         * Both TextViews are looked up again on every bind instead of being kept in the holder.
         */
        fun bind(question: Question) {
            val tvTitle = binding.findViewById<TextView>(R.id.tvTitle)
            val tvDescription = binding.findViewById<TextView>(R.id.tvDescription)
            tvTitle.text = question.question
            tvDescription.text = question.answer
        }

    }
}
