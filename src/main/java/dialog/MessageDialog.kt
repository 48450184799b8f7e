package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.norvebex.BlockEdgeTouch.R

/**
 * A message with its title. The type, title and message are kept in the arguments, so a recreated
 * dialog shows the same; each answer goes to the activity through the dialog interfaces.
 */
class MessageDialog : AppCompatDialogFragment() {

    fun showDialog(fragmentManager: FragmentManager, type: DialogType, titleRes: Int, messageRes: Int) {
        arguments = bundleOf("type" to type.name, "title" to titleRes, "message" to messageRes)
        show(fragmentManager, type.name)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val type = DialogType.valueOf(args.getString("type")!!)
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(args.getInt("title"))
            .setMessage(args.getInt("message"))
            .setPositiveButton(android.R.string.ok) { _, _ -> (activity as? DialogCallback)?.onDialogPositiveClick(type) }
        if (type == DialogType.PRIVACY_POLICY_MESSAGE) {
            builder.setNeutralButton(R.string.privacy_policy) { _, _ -> (activity as? DialogActionListener)?.onDialogNeutralClick(type) }
        } else {
            builder.setNegativeButton(android.R.string.cancel) { _, _ -> (activity as? DialogEventListener)?.onDialogNegativeClick(type) }
        }
        return builder.create()
    }
}
