/*
 * Shows the request side of one stored HTTP record. The request headers from the repository are
 * joined into one styled text with bold names. The request body is read from a file named after
 * the record id in the request record directory, then prettified by the request content type. Both
 * results go into an activity-scoped view model, together with flags that tell the layout whether
 * headers or a body exist.
 */
package com.cyvofen.easyhttp.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.cyvofen.easyhttp.database.repository.HttpRecordRepository
import com.cyvofen.easyhttp.databinding.EasyHttpFragmentRecordRequestBinding
import com.cyvofen.easyhttp.fragment.model.EasyHttpRecordRequestViewModel
import com.cyvofen.easyhttp.utils.CommonUtils
import com.cyvofen.easyhttp.utils.CommonUtils.Companion.prettify
import com.cyvofen.easyhttp.utils.FileUtils
import java.io.File

class EasyHttpRecordRequestFragment : Fragment() {
    lateinit var binding: EasyHttpFragmentRecordRequestBinding
    private var recordId: Long = 0L
    private lateinit var viewModel: EasyHttpRecordRequestViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EasyHttpFragmentRecordRequestBinding.inflate(inflater)
        arguments?.let {
            recordId = it.getLong("recordId", 0)
        }
        viewModel = ViewModelProvider(requireActivity()).get(EasyHttpRecordRequestViewModel::class.java)
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        initData()
        return binding.root
    }

    private fun initData() {
        val repo = HttpRecordRepository(requireContext())
        // The body file is looked up in this directory under the record id as its file name.
        val requestRecordDir = CommonUtils.getDataDir(requireContext(), "easy_http_request_record")
        repo.findRequestHeadersByRecordId(recordId).observe(viewLifecycleOwner) { requestHeaders ->
            val spannableString = requestHeaders.foldIndexed(SpannableStringBuilder()) { index, s, h ->
                s.append("${h.header}: ", StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append(h.headerValue)
                    .apply {
                        // The newline is skipped after the last header, so three headers give
                        // exactly two line breaks.
                        if (index != requestHeaders.size - 1) {
                            append("\n")
                        }
                    }
            }
            viewModel.headers.value = spannableString
            // An empty list still produces an empty builder, so this flag is what lets the layout
            // tell that there are no headers.
            viewModel.haveHeaders.value = requestHeaders.isNotEmpty()
        }
        //记录
        repo.findById(recordId).observe(viewLifecycleOwner) { info ->
            val content = FileUtils.readText(File(requestRecordDir, "${info.id}"))
            viewModel.body.value = content.prettify(info.requestContentType)
            // Emptiness is judged on the raw file text, not on the prettified result.
            viewModel.haveBody.value = content.isNotEmpty()
        }
    }
}
