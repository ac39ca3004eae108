package app.recent.ui

import androidx.lifecycle.ViewModel

/** The recent-calls screen's ViewModel; the fragment keeps its list itself. */
class RecentViewModel : ViewModel()
