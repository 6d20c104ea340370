/*
 * Concrete list popup that takes its listener as a constructor property and passes both inflaters
 * straight to the abstract base. It gives the base a new mutable copy of dataList, not the
 * caller's list itself.
 */
package com.ralveto.triplog.views.popupWindow

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

class SimpleListPopupWindow<VBList : ViewBinding, VBItem : ViewBinding, D>(context: Context,
                                                                           dataList: List<D>,
                                                                           listInflater: (LayoutInflater) -> VBList,
                                                                           itemInflater: (LayoutInflater, ViewGroup, Boolean) -> VBItem,
                                                                           override var listener: OnSimpleListPopupWindow<VBList, VBItem, D>
) : SimpleListPopupWindowAbs<VBList, VBItem, D>(context, dataList.toMutableList(), listInflater, itemInflater)
