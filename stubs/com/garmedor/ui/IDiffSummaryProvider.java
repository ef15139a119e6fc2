// Stand-in for the host application's source of a comparison summary.
package com.garmedor.ui;

/**
 * A view whose differences the status line summarizes.
 */
public interface IDiffSummaryProvider {
}
