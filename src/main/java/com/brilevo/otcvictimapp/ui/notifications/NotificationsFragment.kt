/*
 * Shows the user's notifications as a list grouped by day. onCreateView inflates the layout,
 * attaches a ChatAdapter to the RecyclerView and asks the activity-scoped view model to fetch
 * notifications. onResume then observes its lst LiveData. Each emitted list is grouped by the date
 * string from Utils.getOnlyDate, then flattened into date headers, each followed by that day's
 * notifications, and handed to the adapter through setDataChange.
 */
package com.brilevo.otcvictimapp.ui.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brilevo.otcvictimapp.R
import com.brilevo.otcvictimapp.adapters.ChatAdapter
import com.brilevo.otcvictimapp.databinding.FragmentNotificationsBinding
import com.brilevo.otcvictimapp.models.ChatModelObject
import com.brilevo.otcvictimapp.models.DateObject
import com.brilevo.otcvictimapp.models.ListObject
import com.brilevo.otcvictimapp.models.Notification
import com.brilevo.otcvictimapp.services.Utils

class NotificationsFragment : Fragment() {

    private var _binding: FragmentNotificationsBinding? = null
    /**
     * Scoped to the hosting activity through activityViewModels, so this is the instance that
     * getNotifications fills and whose lst is observed.
     */
    private val viewmodel: NotificationsViewModel by activityViewModels()

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!
    private lateinit var recyclerView: RecyclerView
    private var chatAdapter: ChatAdapter? = null
    private var loggedInUserID: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val notificationsViewModel =
            ViewModelProvider(this).get(NotificationsViewModel::class.java)

        _binding = FragmentNotificationsBinding.inflate(inflater, container, false)
        val root: View = binding.root
        bindRecyclerView( root)
        getNotification(root)

        return root
    }

    private fun getNotification(view: View) {
        viewmodel.getNotifications(view.context)
    }

    private fun observable() {
        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed. LiveData also
        // redelivers its latest list on registration, which repaints the rows after the view is
        // recreated.
        viewmodel.lst.observe(viewLifecycleOwner) {
            groupDataIntoHashMap(it)
        }

    }

    override fun onResume() {
        super.onResume()
        observable()
    }

    private fun bindRecyclerView( v :View) {
        chatAdapter = ChatAdapter(null)
        chatAdapter!!.setUser(loggedInUserID)
        recyclerView = v.findViewById(R.id.rvNotification)
        val mLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = chatAdapter
    }

    /**
     * Groups notifications by day and keeps their order: the LinkedHashMap keeps days in order of
     * first appearance, and each LinkedHashSet keeps notifications in arrival order, dropping any
     * equal to an earlier one. For dates A, B, A the keys are [A, B], with two notifications under
     * A.
     */
    private fun groupDataIntoHashMap(chatModelList: List<Notification>) {
        val groupedHashMap =
            LinkedHashMap<String, MutableSet<Notification>>()
        for (chatModel in chatModelList) {
            val isoDateString = chatModel.createdAtNotification
            val hashMapKey = Utils.getOnlyDate(isoDateString)
            if (groupedHashMap.containsKey(hashMapKey)) {
                // The key is already in the HashMap; add the ChatModel to the set for that key
                groupedHashMap[hashMapKey]!!.add(chatModel)
            } else {
                // The key is not there in the HashMap; create a new set and add it to the HashMap
                val list = LinkedHashSet<Notification>()
                list.add(chatModel)
                groupedHashMap[hashMapKey] = list
            }
        }
        generateListFromMap(groupedHashMap)
    }

    /**
     * Flattens the groups into one adapter list with a DateObject header before each day's
     * ChatModelObject rows. Days with 2 and 1 notifications give 5 entries: header, row, row,
     * header, row. An empty map yields an empty list, which still reaches the adapter and clears
     * it.
     */
    private fun generateListFromMap(groupedHashMap: LinkedHashMap<String, MutableSet<Notification>>): List<ListObject> {

        val consolidatedList  = ArrayList<ListObject>()
        for (date in groupedHashMap.keys) {
            val dateItem = DateObject()
            dateItem.date = date
            consolidatedList.add(dateItem)
            for (chatModel in groupedHashMap[date]!!) {
                val generalItem = ChatModelObject()
                generalItem.chatModel = chatModel
                consolidatedList.add(generalItem)
            }
        }
        chatAdapter?.setDataChange(consolidatedList)
        return consolidatedList
    }


    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
