package app.persian.core.ui.dialog.bottomsheet

/** An entry of a showcase row: the bottom-sheet item it opens (id, colors, icon, title). */
typealias VitrinItem = app.bottomsheet.BottomSheetItem
