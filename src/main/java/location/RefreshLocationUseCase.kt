package location

import registration.ModuleRegistrar

/** Asks the tracker's source for a new fix; it lands in the source's last location. */
class RefreshLocationUseCase(private val tracker: ModuleRegistrar) {
    operator fun invoke() = tracker.provider.refresh()

    companion object {
        // Same as calling useCase() directly.
        fun refresh(useCase: RefreshLocationUseCase) = useCase()
    }
}
