page ${bean.page} of ${bean.regularPagesCount}, ${bean.label}, name=${bean.name}, errors=${errors}, pass=${formPassThroughValues}
