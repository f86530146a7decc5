package com.lanbetor.libfacebook;

/**
 * Language codes the game reports, with Chinese split by region.
 */
public enum LanguageType
{
	de, en, es, fr, ja, ko, it, no, pt, ru, th, tr, vi, zh_cn, zh_tw
}
