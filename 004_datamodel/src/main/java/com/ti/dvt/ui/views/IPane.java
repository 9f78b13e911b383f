package com.ti.dvt.ui.views;

public interface IPane {
}
