/*
 * Shows the response side of one stored HTTP record. Response headers from the repository become
 * one styled text with bold names. The record's content type then decides how the stored body file
 * is shown; that file is named by the record id and sits in the response record directory. A main
 * type of image gives a decoded bitmap, and anything else gives prettified text. Results go into
 * an activity-scoped view model, with flags for whether headers, a body or an image exist.
 */
package com.cyvofen.easyhttp.fragment

import android.graphics.BitmapFactory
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
import com.cyvofen.easyhttp.databinding.EasyHttpFragmentRecordResponseBinding
import com.cyvofen.easyhttp.fragment.model.EasyHttpRecordResponseViewModel
import com.cyvofen.easyhttp.utils.CommonUtils
import com.cyvofen.easyhttp.utils.CommonUtils.Companion.prettify
import com.cyvofen.easyhttp.utils.FileUtils
import okhttp3.MediaType.Companion.toMediaType
import java.io.File

class EasyHttpRecordResponseFragment : Fragment() {
    lateinit var binding: EasyHttpFragmentRecordResponseBinding
    private var recordId: Long = 0L
    private lateinit var viewModel: EasyHttpRecordResponseViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EasyHttpFragmentRecordResponseBinding.inflate(inflater)
        arguments?.let {
            recordId = it.getLong("recordId", 0)
        }
        viewModel =
            ViewModelProvider(requireActivity()).get(EasyHttpRecordResponseViewModel::class.java)
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        initData()
        return binding.root
    }

    private fun initData() {
        val repo = HttpRecordRepository(requireContext())
        val responseRecordDir =
            CommonUtils.getDataDir(requireContext(), "easy_http_response_record")
        repo.findResponseHeadersByRecordId(recordId).observe(viewLifecycleOwner) { responseHeaders ->
            val spannableString =
                responseHeaders.foldIndexed(SpannableStringBuilder()) { index, s, h ->
                    s.append(
                        "${h.header}: ",
                        StyleSpan(Typeface.BOLD),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                        .append(h.headerValue)
                        .apply {
                            // The newline is added only between headers, so the text does not end
                            // with a line break.
                            if (index != responseHeaders.size - 1) {
                                append("\n")
                            }
                        }
                }
            viewModel.headers.value = spannableString
            viewModel.haveHeaders.value = responseHeaders.isNotEmpty()
        }

        repo.findById(recordId).observe(viewLifecycleOwner) { info ->
            viewModel.showImage.value = false
            viewModel.imageBody.value = null
            val responseContentType = info.responseContentType
            if (responseContentType != null) {
                // OkHttp's toMediaType throws on a malformed string, and nothing here catches
                // that.
                val mediaType = responseContentType.toMediaType()
                // The match is on the main type only and ignores case, so "image/png" and
                // "IMAGE/jpeg" both take the image path.
                if (mediaType.type.equals("image", true)) {
                    //展示图片
                    viewModel.showImage.value = true
                    // The body is marked present before decoding, so it stays true even when
                    // decodeFile returns null for a missing or unreadable file.
                    viewModel.haveBody.value = true
                    val decodeFile = BitmapFactory.decodeFile(
                        File(responseRecordDir, "${info.id}").path
                    )
                    viewModel.imageBody.value = decodeFile
                } else {
                    //文本展示
                    val content = FileUtils.readText(File(responseRecordDir, "${info.id}"))
                    // This branch passes the parsed MediaType, while the branch without a content
                    // type passes the raw nullable string.
                    viewModel.body.value = content.prettify(mediaType)
                    // As with the request body, emptiness is checked on the raw text, not the
                    // prettified output.
                    viewModel.haveBody.value = content.isNotEmpty()
                }
            } else {
                //未知MediaType，尝试文本展示
                val content = FileUtils.readText(File(responseRecordDir, "${info.id}"))
                viewModel.body.value =
                    content.prettify(info.responseContentType)
                viewModel.haveBody.value = content.isNotEmpty()
            }
        }
    }
}
