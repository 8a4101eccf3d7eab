package unnamed;

//~
