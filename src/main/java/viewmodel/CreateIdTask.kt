package viewmodel

import kotlinx.coroutines.CoroutineScope
import logging.Logger

/**
 * Registers a newly drawn id with the back end; launched in the view model's scope. A failed call
 * is logged, and the id stays stored.
 */
class CreateIdTask(private val id: String, private val viewModel: HeartrateViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            viewModel.api.createId(id)
        } catch (e: Exception) {
            Logger.instance.error(e)
        }
    }
}
