/*
 * Holds the immutable UI state for the AI retouch screen: the retouch result, whether a task panel
 * is shown, image generation progress, a selection reset counter, the user's balance and the
 * loaded tab config. Each field starts at its INIT or Hide case, and the nested sealed classes
 * give every phase a fixed set of cases.
 */
package com.ralmetro.activity.retouch

import com.ralmetro.bean.AiRetouchTab
import com.obtara.common.base.intf.IUiState

data class AIRetouchState(
    val retouchResult: RetouchResultState = RetouchResultState.INIT,
    val taskPhase: TaskPhase = TaskPhase.Hide,
    val generateImageState: GenerateImageState = GenerateImageState.INIT,
    val aiEffectSelectionResetVersion: Int = 0,
    val getBalanceState: GetBalanceState = GetBalanceState.INIT,
    val retouchConfigState: RetouchConfigState = RetouchConfigState.INIT,
) : IUiState {

    sealed class RetouchResultState {
        data object INIT : RetouchResultState()
        data object SUCCEED : RetouchResultState()
        data object FAILED : RetouchResultState()
    }

    sealed class GenerateImageState {
        data object INIT : GenerateImageState()
        data object CREATING : GenerateImageState()
        data object SUCCEED : GenerateImageState()
        data object FAILED : GenerateImageState()
    }

    sealed class GetBalanceState {
        data object INIT : GetBalanceState()
        /**
         * Only the success case carries the balance number; INIT has no value.
         */
        data class SUCCEED(val num: Int) : GetBalanceState()
    }

    sealed class RetouchConfigState {
        data object INIT : RetouchConfigState()
        data class SUCCEED(val tabs: List<AiRetouchTab>) : RetouchConfigState()
    }

    sealed class TaskPhase {
        data object Hide : TaskPhase()

        /**
         * progressStart defaults to null, so Show can be built from a description alone.
         */
        data class Show(
            val effectDescription: String,
            val progressStart: Float? = null,
        ) : TaskPhase()
    }
}
