/*
 * Shows the summary of one stored HTTP record. The record id comes from the fragment arguments, a
 * repository lookup by that id is observed, and each record it emits is set on a view model that
 * the inflated layout binds to.
 */
package com.cyvofen.easyhttp.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.cyvofen.easyhttp.database.repository.HttpRecordRepository
import com.cyvofen.easyhttp.databinding.EasyHttpFragmentRecordInfoBinding
import com.cyvofen.easyhttp.fragment.model.EasyHttpRecordInfoViewModel

class EasyHttpRecordInfoFragment : Fragment() {
    lateinit var binding: EasyHttpFragmentRecordInfoBinding
    private var recordId: Long = 0L
    private lateinit var viewModel: EasyHttpRecordInfoViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EasyHttpFragmentRecordInfoBinding.inflate(inflater)
        arguments?.let {
            // A missing key yields 0, and that value is still used for the lookup.
            recordId = it.getLong("recordId", 0)
        }
        // Scoped to the host activity rather than this fragment, so the instance outlives this
        // fragment's view.
        viewModel = ViewModelProvider(requireActivity()).get(EasyHttpRecordInfoViewModel::class.java)
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        initData()
        return binding.root
    }

    private fun initData() {
        val repo = HttpRecordRepository(requireContext())
        // Observing with the view lifecycle stops updates once the view is destroyed.
        repo.findById(recordId).observe(viewLifecycleOwner) {
            viewModel.httpRecordInfo = it
        }
    }
}
