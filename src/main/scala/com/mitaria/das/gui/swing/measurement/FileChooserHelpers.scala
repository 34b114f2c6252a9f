/*
 * Builds a FileChooser set up to pick files of a single extension, shared by the file-picking
 * panels.
 */
package com.mitaria.das.gui.swing.measurement

import java.io.File

import com.mitaria.common.gui.swing.FileChooser

import javax.swing.JFileChooser
import javax.swing.filechooser.FileNameExtensionFilter

object FileChooserHelpers {
	def fileChooser(description: String, extensionDescription: String, extension: String,
				 isFileValid: File => Boolean) = {
		val chooser = new FileChooser(isFileValid)
		chooser.chooser.setPreferredSize(new java.awt.Dimension(620, 440))
		chooser.chooser.setDialogTitle(description)
		chooser.chooser.setFileSelectionMode(JFileChooser.FILES_ONLY)
		// Turning off the all-files filter leaves the extension filter as the only choice; for
		// extension "ttd" it reads "<description> (*.ttd)".
		chooser.chooser.setAcceptAllFileFilterUsed(false)
		chooser.chooser.addChoosableFileFilter(new FileNameExtensionFilter(extensionDescription + " (*." + extension + ")", extension))
		chooser
	}
}
