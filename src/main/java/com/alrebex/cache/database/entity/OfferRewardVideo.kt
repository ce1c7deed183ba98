/*
 * The reward-video kind of stored offer; it adds nothing to OfferVideo.
 */
package com.alrebex.cache.database.entity

class OfferRewardVideo : OfferVideo()
