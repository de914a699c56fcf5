/*
 * Declares an empty package-private abstract class with no members.
 */
package com.rscja.team.qcom.socket;

abstract  class InventoryState {}
